/*
 * Describes a video by width, height and id; url defaults to null when omitted.
 */
package com.syvolio.live.base.network.model

import java.io.Serializable

data class VideoModel(val width: Int, val height: Int, val videoId: String, val url: String? = null) :
    Serializable
