/*
 * Pairs a video's local path with a mutable VideoModel that is null by default.
 */
package com.syvolio.live.mediapicker.model

import com.syvolio.live.base.network.model.VideoModel
import java.io.Serializable

data class UploadVideoModel(
    var video: VideoModel? = null,

    val localPath: String?
): Serializable
