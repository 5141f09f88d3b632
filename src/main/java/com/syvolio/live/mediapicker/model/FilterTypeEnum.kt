package com.syvolio.live.mediapicker.model

// Fx  滤镜
// Lut 颜色滤镜

enum class FilterTypeEnum {
    /**
     * VideoFxOverlay is a separate constant, so a check for VideoFx alone never matches it.
     */
    None, VideoFx, VideoFxOverlay, Lut
}
