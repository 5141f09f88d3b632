/*
 * Holds one startup media entry, with every field nullable so absent values stay null.
 */
package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * Being Serializable, any non-null ImageModel and VideoModel values must also serialize.
 */
data class StartupMediaConfigModel(
    val url: String?,
    val imageLogo: ImageModel?,
    val showTime: Long?,
    val imageStartup: ImageModel?,
    val displayThreshold: Int?,
    val id: String?,
    val type: String?,
    val video: VideoModel?,
    val showTrackUrl: String?,
    val clickTrackUrl: String?
) : Serializable
