package com.syvolio.live.base.extension

/**
 * Which part of a bitmap cropBitmap keeps: the top left, or the middle.
 */
enum class CropBitmapPosition {
    Top,
    Center
}
