/*
 * Frame choices, each holding its ratio as a float scale; Default holds 0 instead of a ratio.
 */
package com.syvolio.live.mediapicker.model

enum class FrameTypeEnum(var scale: Float) {
    Default(0f),
    ThreeRatioFour(3 / 4f),
    Square(1f),
    FourRatioThree(4 / 3f),
    SixteenRatioNine(16 / 9f)
}
