package com.syvolio.live.mediapicker.model

import java.io.Serializable

/**
 * 用户调整过的视频属性
 */
data class VideoAttributeViewModel(
    var filter: FilterViewModel,

    var beauty: MediaEditBeautyViewModel,

    var volume: Int = 50,

    /**
     * 视频封面时间
     */
    var selectCoverImageTime: Long = 0,

    /**
     * 视频裁剪开头
     */
    var trimIn: Long = 0,

    /**
     * 视频裁剪结束
     */
    var trimOut: Long = 0
): Serializable
