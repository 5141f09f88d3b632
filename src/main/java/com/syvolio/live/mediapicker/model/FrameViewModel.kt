package com.syvolio.live.mediapicker.model

/**
 * Exact float equality; null, 0f and any other ratio fall to else.
 */
fun Float?.formatFrameRatio(): String {
    return when (this) {
        3 / 4f -> "3:4"
        1f -> "1:1"
        4 / 3f -> "4:3"
        16 / 9f -> "16:9"
        else -> "其他"
    }
}

/**
 * 图片画幅选项: icon, name, the frame ratio and whether it is the chosen one.
 */
data class FrameViewModel(
    val frameImageRes: Int,
    val frameName: String,
    val frameType: FrameTypeEnum,
    var itemSelected: Boolean = false
) : java.io.Serializable
