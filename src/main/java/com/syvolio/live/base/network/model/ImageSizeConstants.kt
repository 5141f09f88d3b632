package com.syvolio.live.base.network.model

/**
 * The square sizes images are requested at, from smallest to largest; width is in pixels.
 * Requesting only these sizes lets every view share the cached images.
 */
enum class ImageSizeConstants(val width: Int) {
    SQUARE_TINNY_SIZE(150),
    SQUARE_SMALL_SIZE(360),
    SQUARE_ORIGIN_SIZE(1080)
}
