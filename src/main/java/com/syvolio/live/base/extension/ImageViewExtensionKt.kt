/*
 * Crops a bitmap to match what a center-cropped ImageView actually shows. getImageForCenterCrop
 * reads the X and Y scale from the view's image matrix and multiplies them by the drawable's
 * intrinsic size to get the displayed image size. getCenterCropBitmap turns that size and the view
 * size into edge fractions for decodeRegion.
 */
package com.syvolio.live.base.extension

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import kotlin.math.roundToInt

fun ImageView.getImageForCenterCrop(path: String?): Bitmap? {
    // A null path gives null without reading the matrix. Indices 0 and 4 of the 3x3 matrix are the
    // X and Y scale factors.
    return path?.let {
        val imageMatrixValues = FloatArray(9)
        imageMatrix.getValues(imageMatrixValues)
        val sx = imageMatrixValues[0]
        val sy = imageMatrixValues[4]
        val scaledWidth = (sx * drawable.intrinsicWidth).roundToInt()
        val scaledHeight = (sy * drawable.intrinsicHeight).roundToInt()

        getCenterCropBitmap(
            context = context,
            path = it,
            imageWidth = scaledWidth,
            imageHeight = scaledHeight,
            viewWidth = width,
            viewHeight = height
        )
    }
}

fun getCenterCropBitmap(
    context: Context,
    path: String,
    imageWidth: Int,
    imageHeight: Int,
    viewWidth: Int,
    viewHeight: Int
): Bitmap? {
    // Returning early on zero sizes also keeps the divisions below from dividing by zero.
    if (imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0) {
        return null
    }

    // Fractions of the scaled image that fall outside the view on each side
    val x1 = (imageWidth - viewWidth) / 2f / imageWidth
    // For example, an image 1200 wide in a view 1000 wide gives x1 = 200 / 2 / 1200 ≈ 0.083 and x2
    // ≈ 0.917.
    val y1 = (imageHeight - viewHeight) / 2f / imageHeight
    val x2 = 1 - x1
    val y2 = 1 - y1

    return decodeRegion(context, path, x1, y1, x2, y2)
}
