package com.syvolio.live.base.imageloader

import java.io.Serializable

/** Blurs the loaded image: radius in pixels of the blur, sampling the down-scale before it. */
data class BlurModel(
    val blurRadius: Int = 25,
    val sampling: Int = 1
) : Serializable
