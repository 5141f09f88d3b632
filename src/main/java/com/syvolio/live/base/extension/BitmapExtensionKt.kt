/*
 * Image helpers that open a file path or URI string through the content resolver, read its EXIF
 * orientation, and decode it whole, subsampled, scaled or by region; they also rotate, crop, pad
 * and save bitmaps. openStream is the shared entry point, and each reader opens and closes its own
 * stream, so one call may open the same source two or three times. Orientations 90 and 270 swap
 * stored width and height, which getImageAttributes, decodeScaledBitmap and decodeRegion all
 * account for. Most failures end as null or zero rather than as thrown exceptions.
 */
@file:JvmName("BitmapExtensionKt")

package com.syvolio.live.base.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Writes a JPEG at the given quality, 0 to 100, then recycles this bitmap, so the caller must not
 * draw it afterwards.
 */
fun Bitmap.compressAndToFile(file: File, quality: Int = 90): File {
    val fileOutputStream = FileOutputStream(file)
    compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
    fileOutputStream.close()
    recycle()
    return file
}

/**
 * Return rotated bitmap.
 *
 * @param context       The context.
 * @param pathOrUriString The path or uriString of image.
 * @return rotated bitmap
 */
fun Bitmap.resetRotation(context: Context, pathOrUriString: String): Bitmap? {
    val inputStream = openStream(context, pathOrUriString) ?: return null
    var rotate = 0f
    val orientation = ExifInterface(inputStream).getAttributeInt(
        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
    )

    // Only the three plain rotations are mapped; flipped or transposed orientations leave rotate
    // at 0, which gives an unrotated copy.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            rotate = 270f
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            rotate = 180f
        }
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            rotate = 90f
        }
    }

    val matrix: Matrix = Matrix()
    matrix.setRotate(rotate)
    inputStream.closeQuietly()
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

/**
 * Returns 0, the undefined orientation, when the source cannot be opened, its EXIF cannot be read,
 * or the tag is absent.
 */
fun getExifOrientation(context: Context?, pathOrUriStr: String?): Int {
    val inputStream = openStream(context, pathOrUriStr) ?: return 0
    var orientation = 0
    try {
        orientation = ExifInterface(inputStream).getAttributeInt(
            ExifInterface.TAG_ORIENTATION, 0
        )
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        inputStream.closeQuietly()
    }
    return orientation
}

fun Context?.getExifRotation(pathOrUriString: String): Float {
    // Converts the orientation tag to degrees; every other value, including 0 from a failed read,
    // gives 0f.
    return when (getExifOrientation(this, pathOrUriString)) {
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }
}

fun openStream(context: Context?, pathOrUriStr: String?): InputStream? {
    // A null context, a null or empty string, an unparsable URI or a missing target all yield
    // null; only FileNotFoundException is caught.
    if (context == null || pathOrUriStr.isNullOrEmpty()) return null
    //本地图片其实用path 属于uri中的一种
    val uri = UriExtension.parseUri(pathOrUriStr)
    uri ?: return null
    var inputStream: InputStream? = null
    try {
        inputStream = context.contentResolver.openInputStream(uri)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    }
    return inputStream
}

/**
 * Decodes at full size with no sampling, so a large image is held in memory at its full pixel
 * count.
 */
fun Context.decodeBitmap(pathOrUriString: String): Bitmap? {
    val inputStream = openStream(this, pathOrUriString) ?: return null
    var bitmap: Bitmap? = null
    try {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = false
        //将图片生成Bitmap对象
        bitmap = BitmapFactory.decodeStream(inputStream, null, opts)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    } finally {
        inputStream.closeQuietly()
    }
    return bitmap
}

fun Bitmap.addWhiteEdgeForImage(targetWidth: Int, targetHeight: Int, dstRect: RectF): Bitmap? {
    if (targetWidth <= 0 || targetHeight <= 0) return null
    val bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    // The result starts fully transparent; white is later added only where it is still empty.
    canvas.drawARGB(0, 0, 0, 0)
    val paint = Paint()
    paint.isAntiAlias = true
    paint.color = Color.WHITE
    canvas.drawBitmap(this, null, dstRect, paint)
    // DST_ATOP keeps existing pixels and puts the white fill only where the canvas is transparent.
    // So with a 100x100 target and dstRect 10,10,90,90, a white border 10 pixels wide surrounds
    // the image.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    canvas.drawRect(
        0f,
        0f,
        targetWidth.toFloat(),
        targetHeight.toFloat(),
        paint
    )
    return bmp
}

/**
 * Limits the decoded width to maxPixels by subsampling, and retries with coarser sampling when
 * memory runs out.
 */
fun decodeSampledBitmap(
    context: Context?,
    pathOrUriStr: String?,
    maxPixels: Int
): Bitmap? {
    if (context == null || pathOrUriStr.isNullOrEmpty()) return null

    val options = BitmapFactory.Options()
    // The first pass reads only dimensions into options; no pixels are kept.
    options.inJustDecodeBounds = true
    var inputStream = pathOrUriStr.let {
        openStream(
            context,
            it
        )
    }
    if (inputStream != null) {
        var bitmap: Bitmap? = null
        try {
            bitmap = pathOrUriStr.let {
                BitmapFactory.decodeStream(
                    inputStream,
                    null,
                    options
                )
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            inputStream.closeQuietly()
        }

        val rawWidth = options.outWidth
        // The sample size is the integer ratio of width to maxPixels. For example, 4000 wide with
        // maxPixels 1080 gives 3. Height is not considered.
        options.inSampleSize = if (rawWidth > maxPixels) {
            rawWidth / maxPixels
        } else {
            1
        }

        options.inJustDecodeBounds = false
        //生成Bitmap对象
        var tryAgain: Boolean
        do {
            tryAgain = false
            // A fresh stream is opened for each attempt, since the previous one was consumed and
            // closed.
            inputStream = pathOrUriStr?.let {
                openStream(
                    context,
                    it
                )
            }
            if (inputStream == null) {
                return null
            }
            try {
                bitmap = pathOrUriStr?.let {
                    BitmapFactory.decodeStream(
                        inputStream,
                        null,
                        options
                    )
                }
            } catch (e: OutOfMemoryError) {
                // Running out of memory doubles the sample size and loops again, so each retry
                // decodes roughly a quarter of the pixels; any other exception gives null.
                tryAgain = true
                options.inSampleSize *= 2
            } catch (e: Exception) {
                return null
            } finally {
                inputStream.closeQuietly()
            }
        } while (tryAgain)
        return bitmap
    }
    return null
}

fun decodeBounds(context: Context?, pathOrUriStr: String?): BitmapFactory.Options {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    // If the source cannot be opened, the options come back with their size fields unset.
    val inputStream = openStream(context, pathOrUriStr) ?: return options
    try {
        BitmapFactory.decodeStream(
            inputStream,
            null,
            options
        )
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    } finally {
        inputStream.closeQuietly()
    }

    return options
}

/**
 * A null receiver does nothing; close failures are printed, never thrown.
 */
fun InputStream?.closeQuietly() {
    try {
        this?.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

fun Context?.getImageAttributes(pathOrUriStr: String?): ImageAttributeModel {
    val context = this
    val options = decodeBounds(context, pathOrUriStr)
    val orientation = getExifOrientation(context, pathOrUriStr)

    var realWidth = options.outWidth
    var realHeight = options.outHeight
    // Swaps to the upright size. For example, 4000x3000 stored with ROTATE_90 yields 3000x4000,
    // and the third argument, realWidth < realHeight, is then true.
    if (orientation == ExifInterface.ORIENTATION_ROTATE_90
        || orientation == ExifInterface.ORIENTATION_ROTATE_270
    ) {
        realWidth = options.outHeight
        realHeight = options.outWidth
    }

    return ImageAttributeModel(
        realWidth,
        realHeight,
        realWidth < realHeight
    )
}

fun Context.decodeScaledBitmap(
    pathOrUriString: String,
    matchWidth: Boolean,
    minWidth: Int
): Bitmap? {
    val inputStream = openStream(this, pathOrUriString)
    if (inputStream != null) {
        var bitmap: Bitmap? = null
        var e: Exception? = null
        var orientation = 0

        try {
            try {
                // Opens a second stream of its own to read the EXIF data.
                orientation = getExifOrientation(this, pathOrUriString)

                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            } catch (exception: Exception) {
                e = exception
            }

            if (e == null && bitmap != null) {
                try {
                    // The scale makes the upright width (when matchWidth is set) or the upright
                    // height equal minWidth, reading the stored dimension swapped for 90 or 270.
                    // For example, 4000x3000 stored with ROTATE_90, matchWidth true and minWidth
                    // 1080 gives 1080/3000 = 0.36, scaling to 1440x1080.
                    var scale = if (matchWidth) {
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            minWidth.toFloat() / bitmap!!.height.toFloat()
                        } else {
                            minWidth.toFloat() / bitmap!!.width.toFloat()
                        }
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        minWidth.toFloat() / bitmap!!.width.toFloat()
                    } else {
                        minWidth.toFloat() / bitmap!!.height.toFloat()
                    }

                    // Only shrinks; an image already at or below the target keeps its decoded
                    // size, and the result is never rotated.
                    if (scale < 1.0f) {
                        bitmap = bitmap!!.setBitmapScale(scale)
                    }
                } catch (exception: Exception) {
                    e = exception
                }
            }

            if (e != null) {
                e.printStackTrace()
            }
        } finally {
            inputStream.closeQuietly()
        }

        // If scaling failed, the unscaled decoded bitmap is still returned; if decoding failed,
        // null is returned.
        return bitmap
    } else {
        return null
    }
}

/**
 * Returns a uniformly scaled, filtered copy and leaves the source bitmap as it is.
 */
fun Bitmap.setBitmapScale(scale: Float): Bitmap {
    val matrix = Matrix()
    matrix.setScale(scale, scale)

    return Bitmap.createBitmap(
        this,
        0,
        0,
        this.width,
        this.height,
        matrix,
        true
    )
}

fun Bitmap?.rotateByExif(context: Context?, pathOrUriString: String): Bitmap? {
    var result: Bitmap? = null
    if (this != null) {
        try {
            val rotate = context.getExifRotation(pathOrUriString)
            // Zero rotation returns this same instance rather than a copy; otherwise the result is
            // a rotated copy and the source is left untouched.
            if (rotate != 0f) {
                val matrix = Matrix()
                matrix.preRotate(rotate)
                result = Bitmap.createBitmap(
                    this,
                    0,
                    0,
                    this.width,
                    this.height,
                    matrix,
                    true
                )
            } else {
                result = this
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return result
}

fun Bitmap?.cropBitmap(
    width: Int,
    height: Int,
    cropPosition: CropBitmapPosition
): Bitmap? {
    var bitmap = this ?: return null
    // A bitmap already within both limits is returned as is.
    if (bitmap.width <= width && bitmap.height <= height) {
        return bitmap
    }

    when (cropPosition) {
        CropBitmapPosition.Top -> {
            // Keeps the top-left region, with each side clamped to the bitmap's size.
            bitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                Math.min(bitmap.width, width), Math.min(bitmap.height, height)
            )
        }
        CropBitmapPosition.Center -> {
            // Centered crop: 1000x600 cropped to 800x800 gives left 100, top -100 clamped to 0,
            // and a size of 800x600.
            var left = (bitmap.width - width) / 2
            if (left < 0) {
                left = 0
            }

            var top = (bitmap.height - height) / 2
            if (top < 0) {
                top = 0
            }

            bitmap = Bitmap.createBitmap(
                bitmap, left, top, Math.min(
                    bitmap.width - left, width
                ), Math.min(bitmap.height - top, height)
            )
        }
    }
    return bitmap
}

fun decodeRegion(
    context: Context?,
    pathOrUriString: String,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
): Bitmap? {
    val inputStream = openStream(context, pathOrUriString)
    if (inputStream != null) {
        var regionDecoder: BitmapRegionDecoder? = null
        try {
            // Orientation and stored size come from two further streams of the same source.
            val orientation = getExifOrientation(context, pathOrUriString)
            val options = decodeBounds(context, pathOrUriString)

            val decoder = BitmapRegionDecoder.newInstance(inputStream, false)
            regionDecoder = decoder

            // Fractions from 0 to 1 of the upright image are mapped to stored pixels, and the
            // decoded region is then rotated upright. For example, 4000x3000 stored with ROTATE_90
            // and left 0, top 0, right 0.5, bottom 1 gives Rect(0, 1500, 4000, 3000).
            return if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                decoder.decodeRegion(
                    Rect(
                        (options.outWidth * (if (orientation == ExifInterface.ORIENTATION_ROTATE_270) 1 - bottom else top)).toInt(),
                        (options.outHeight * (if (orientation == ExifInterface.ORIENTATION_ROTATE_90) 1 - right else left)).toInt(),
                        (options.outWidth * (if (orientation == ExifInterface.ORIENTATION_ROTATE_270) 1 - top else bottom)).toInt(),
                        (options.outHeight * (if (orientation == ExifInterface.ORIENTATION_ROTATE_90) 1 - left else right)).toInt()
                    ), options
                ).rotateByExif(context, pathOrUriString)
            } else {
                decoder.decodeRegion(
                    Rect(
                        (options.outWidth * left).toInt(),
                        (options.outHeight * top).toInt(),
                        (options.outWidth * right).toInt(),
                        (options.outHeight * bottom).toInt()
                    ), options
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The decoder is recycled and the stream closed on every path, including the returns;
            // any exception ends in null.
            regionDecoder?.recycle()
            inputStream.closeQuietly()
        }
    }
    return null
}
