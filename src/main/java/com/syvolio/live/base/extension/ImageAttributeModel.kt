package com.syvolio.live.base.extension

/**
 * Width and height of the upright image, already swapped for 90 and 270 degree orientations;
 * isVertical when it is taller than wide.
 */
class ImageAttributeModel(
    val width: Int,
    val height: Int,
    val isVertical: Boolean
)
