/*
 * Holds one popular feed entry for a mini profile: optional type, description, video and image,
 * Java-serializable.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel

import java.io.Serializable

data class MiniProfilePopularFeedModel(
    val type: String? = null,
    val description: String? = null,
    val video: VideoModel?,
    val image: ImageModel?
) : Serializable
