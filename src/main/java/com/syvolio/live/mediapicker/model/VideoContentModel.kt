package com.syvolio.live.mediapicker.model

import java.io.Serializable

/**
 * 编辑完成的视频: the exported file, its first frame and chosen cover, duration (the timeline span / 1000), frame
 * size, filter name (null for the original image), the beauty used and the source uri.
 */
data class VideoContentModel(
    val uploadVideo: UploadVideoModel,

    val firstFrameImage: UploadImageModel?,

    val coverImage: UploadImageModel?,

    val duration: Long,

    val width: Int,

    val height: Int,

    val filter: String?,

    val beauty: MediaEditBeautyViewModel? = null,

    val originalUri: String? = null
) : Serializable
