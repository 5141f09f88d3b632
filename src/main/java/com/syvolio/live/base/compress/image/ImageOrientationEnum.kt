package com.syvolio.live.base.compress.image

/**
 * image orientation type
 *
 * ROTATE_0 -> degrees: 0
 * ROTATE_90 -> degrees: 90
 * ROTATE_180 -> degrees: 180
 * ROTATE_270 -> degrees: 270
 */
enum class ImageOrientationEnum(val degrees: Int) {
    /**
     * degrees is passed straight to Matrix.preRotate. Only 90 and 270 swap width and height.
     */
    ROTATE_0(0),
    ROTATE_90(90),
    ROTATE_180(180),
    ROTATE_270(270)
}
