package com.syvolio.live.base.imageloader

import java.io.Serializable

/** Rounds the loaded image: a circle, or corners of radius (px). */
data class RoundCornerModel(
    val isCircle: Boolean = false,
    val radius: Float = 0f
) : Serializable
