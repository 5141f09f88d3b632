/*
 * Holds upright image size, portrait flag and EXIF rotation.
 */
package com.syvolio.live.base.compress.image

class ImageAttributeModel(
    val width: Int,
    val height: Int,
    val isVertical: Boolean,
    val orientation: ImageOrientationEnum
)
