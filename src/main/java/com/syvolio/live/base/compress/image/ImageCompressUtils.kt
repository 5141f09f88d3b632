/*
 * Turns one image source into a compressed cache file. compressToFile drives the path: it reads
 * the upright size and EXIF rotation from two throwaway streams and picks an inSampleSize from the
 * aspect ratio and long side. It then decodes a third stream at that sample size and rotates the
 * pixels upright. When the result is narrower than 0.45 or wider than about 2.22 width-to-height,
 * it is cropped to the limits from computeTargetSize before being written with quality 70. A null
 * decode, an IllegalArgumentException while decoding, or a cache file that cannot be created
 * yields null, while IOException from opening streams propagates to the caller.
 */
package com.syvolio.live.base.compress.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.compressAndToFile
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

object ImageCompressUtils {

    /**
     * Returns the original image's width and height.
     *
     * @param inputStream InputStream
     */
    fun decodeBounds(inputStream: InputStream?): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        // Only the header is parsed, so no pixel memory is allocated; the caller reads the size
        // from outWidth and outHeight.
        options.inJustDecodeBounds = true
        try {
            BitmapFactory.decodeStream(inputStream, null, options)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return options
    }

    /**
     * Returns the original image's orientation info.
     *
     * @param inputStream InputStream
     * @return ImageOrientationEnum of 0, 90, 180 or 270 degrees
     */
    fun readOrientation(inputStream: InputStream?): ImageOrientationEnum {
        // Falls back to ROTATE_0 when the stream is null, the EXIF data cannot be read or the tag
        // holds a flip or transpose value; only the three pure rotations are kept.
        var orientation = ExifInterface.ORIENTATION_UNDEFINED
        if (inputStream != null) {
            try {
                val exifInterface = ExifInterface(inputStream)
                orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                ImageOrientationEnum.ROTATE_90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                ImageOrientationEnum.ROTATE_180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                ImageOrientationEnum.ROTATE_270
            }
            else -> {
                ImageOrientationEnum.ROTATE_0
            }
        }
    }

    /**
     * Returns the image's target compressed width and height.
     *
     */
    fun computeTargetSize(source: ImageAttributeModel): Point {
        var destWidth = 0
        var destHeight = 0
        if (source.isVertical){
            // Portrait images keep width at most 1920 and height at most width / 0.45; e.g.
            // 1080x4000 gives width 1080 and height min(4000, 2400) = 2400.
            destWidth = min(source.width, 1920)
            destHeight = min(
                source.height,
                (destWidth.toFloat() / 0.45f).roundToInt()
            )
        }else{
            // Landscape images keep height at most 1920 and width at most height × 2.2222223; e.g.
            // 4000x1000 gives height 1000 and width min(4000, 2222) = 2222, which matches the crop
            // example below.
            destHeight = min(source.height, 1920)
            destWidth = min(
                source.width,
                (destHeight.toFloat() * 2.2222223f).roundToInt()
            )
        }
        return Point(destWidth, destHeight)
    }

    /**
     * Read the full size image's attributes.
     *
     */
    fun readAttributes(provider: InputStreamProvider): ImageAttributeModel {
        // Each openStream call closes the previous stream and opens a fresh one, because decoding
        // the bounds consumes the stream before EXIF can be read from it.
        val tmp = decodeBounds(provider.openStream())
        val orientation = readOrientation(provider.openStream())
        var width = tmp.outWidth
        var height = tmp.outHeight
        // For 90 and 270 degree rotations the stored pixels lie sideways, so the sizes are swapped
        // to describe the image as shown; e.g. a 4000x3000 file tagged ROTATE_90 yields width
        // 3000, height 4000 and isVertical true.
        if (orientation == ImageOrientationEnum.ROTATE_90 || orientation == ImageOrientationEnum.ROTATE_270) {
            width = tmp.outHeight
            height = tmp.outWidth
        }
        // A square image counts as landscape because the comparison is strict.
        return ImageAttributeModel(width, height, width < height, orientation)
    }

    /**
     * Returns the image's target compressed sample size to.
     *
     * @param attributes ImageAttributeModel
     */
    fun calculateSampleSize(attributes: ImageAttributeModel): Int {
        val maxLongSide =  Math.max(attributes.width, attributes.height)
        val minShortSide = Math.min(attributes.width, attributes.height)
        // The ratio is short side over long side, so it lies in (0, 1] for a real image; e.g.
        // 1080x1920 gives exactly 0.5625 and so takes the second branch.
        val shortLongRatio = minShortSide.toFloat() / maxLongSide
        return when {
            // Near-square images up to 9:16 step by long side: below 1664 gives 1, below 4990
            // gives 2, and 4991 to 10239 gives 4. Exactly 4990, and anything from 10240 up, falls
            // to long / 1280; e.g. 4990 gives 3 and 12800 gives 10.
            0.5625f < shortLongRatio && shortLongRatio <= 1 -> {
                when {
                    maxLongSide < 1664 -> {
                        1
                    }
                    maxLongSide < 4990 -> {
                        2
                    }
                    maxLongSide in 4991..10239 -> {
                        4
                    }
                    else -> {
                        var sampleSize = maxLongSide / 1280
                        if (sampleSize == 0) {
                            sampleSize = 1
                        }
                        sampleSize
                    }
                }
            }
            // Ratios above 1:2 up to 9:16 use long / 1280 with a floor of 1; e.g. 1000x1900 gives
            // 1.
            0.5f < shortLongRatio && shortLongRatio <= 0.5625f -> {
                var sampleSize = maxLongSide / 1280
                if (sampleSize == 0) {
                    sampleSize = 1
                }
                sampleSize
            }
            else -> {
                // long / (1280 / ratio) equals short / 1280, rounded up; e.g. 3000x9000 gives
                // ceil(2.34) = 3, while 1000x3000 gives 1.
                ceil((maxLongSide / (1280.0 / shortLongRatio) )).toInt()
            }
        }
    }

    /**
     * Compress the image.
     *
     */
    fun compressToFile(context: Context, provider: InputStreamProvider): File? {
        // The cache file is created before any decoding, so failing to create it returns null
        // without opening the source.
        val compressFile = createCompressFile(context) ?: return null
        try {
            val attributes = readAttributes(provider)
            val sampleSize = calculateSampleSize(attributes)
            var bitmap: Bitmap? = null
            val aimBitmap: Bitmap
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                // BitmapFactory rounds inSampleSize down to a power of two, so values such as 3 or
                // 10 decode like 2 or 8.
                options.inSampleSize = sampleSize
                // A third fresh stream for the full decode; openStream has already closed the one
                // used for EXIF.
                bitmap = BitmapFactory.decodeStream(provider.openStream(), null, options)
                if (bitmap == null) {
                    return null
                }
                aimBitmap = rotateBitmap(bitmap, attributes) ?: return null
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return null
            }
            // Measured from the decoded, rotated pixels, which already reflect sampling and
            // rotation, so the orientation is reset to ROTATE_0 for the crop decision.
            val tmp = ImageAttributeModel(aimBitmap.width,  aimBitmap.height,  aimBitmap.width < aimBitmap.height, ImageOrientationEnum.ROTATE_0)
            Log.d(
                "ImageAttributeModel",
                ("sampleSize:${sampleSize}  " +
                        "originalModel ${attributes.width}_${attributes.height}_${attributes.isVertical}_${attributes.orientation}   " +
                        "compressModel ${tmp.width}_${tmp.height}_${tmp.isVertical}_${tmp.orientation}")
            )
            if (needsCrop(tmp)) {
                val targetSize = computeTargetSize(tmp)
                // Tall images keep their top strip, and wide ones keep their horizontal middle.
                val pos = if (tmp.isVertical) CropBitmapPosition.Top else CropBitmapPosition.Center
                val cropImage = cropBitmap(aimBitmap,  targetSize.x, targetSize.y, pos) ?: return null
                cropImage.compressAndToFile(compressFile, 70)
            } else {
                aimBitmap.compressAndToFile(compressFile, 70)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return null
        }

        return compressFile
    }

    /**
     * 旋转图片
     *
     * 保持图片原有比例，如果图片有旋转角度，旋转成功没有旋转角度
     */
    fun rotateBitmap(bitmap: Bitmap, attributes: ImageAttributeModel): Bitmap {
        var aimBitmap = bitmap
        try {
            if (attributes.orientation != ImageOrientationEnum.ROTATE_0) {
                val matrix = Matrix()
                // preRotate with the EXIF degrees turns the pixels upright, and createBitmap with
                // this matrix yields a new bitmap whose width and height are swapped for 90 and
                // 270.
                matrix.preRotate(attributes.orientation.degrees.toFloat())
                aimBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix, true
                )
            }
        } catch (e: IllegalArgumentException){
            // On this exception the original bitmap is returned unrotated.
            e.printStackTrace()
        }
        return aimBitmap
    }

    /**
     * 图片是否需要剪切
     *
     * 最大比例为X时，如果边长比例超过 1:X 就需要剪切
     */
    fun needsCrop(attributes: ImageAttributeModel): Boolean {
        return if (attributes.isVertical){
            // Example: 1000x3000 gives 0.333 < 0.45 and is cropped, while 1000x2000 gives 0.5 and
            // is kept.
            attributes.width.toFloat() / attributes.height.toFloat() < 0.45f
        } else{
            // Example: 4000x1000 gives 4.0 > 2.2222223 and is cropped to the width computed in
            // computeTargetSize.
            attributes.width.toFloat() / attributes.height.toFloat() > 2.2222223f
        }
    }

    /** 剪切图片类型 */
    enum class CropBitmapPosition {
        Top,
        Center
    }

    /**
     * 图片裁剪
     *
     * 1， 图片宽高都不超过targetWidth和targetHeight时，不进行剪切
     * 2， Top：水平居中，从顶部开始剪切
     * 3， Center：水平、垂直都居中剪切
     * 4， 剪切宽度不超过 targetWidth，剪切高度不超过 targetHeight，且不超出图片边界
     */
    fun cropBitmap(
        bitmap: Bitmap,
        targetWidth: Int,
        targetHeight: Int,
        position: CropBitmapPosition
    ): Bitmap {
        // Returns the same bitmap object when it already fits within the target on both sides.
        if (bitmap.width <= targetWidth && bitmap.height <= targetHeight) {
            return bitmap
        }

        var aimBitmap = bitmap
        try {
            aimBitmap = when (position) {
                CropBitmapPosition.Top -> {
                    var x = (bitmap.width - targetWidth) / 2
                    if (x < 0) {
                        x = 0
                    }
                    // Starting at row 0 keeps the top of a tall image and drops its bottom.
                    val y = 0
                    // The crop width is min(width - x, targetWidth). Example: 3000 wide with
                    // target 1920 gives x = 540 and width 1920.
                    Bitmap.createBitmap(
                        bitmap,
                        x,
                        y,
                        min(bitmap.width - x, targetWidth),
                        min(bitmap.height, targetHeight)
                    )
                }
                CropBitmapPosition.Center -> {
                    var x = (bitmap.width - targetWidth) / 2
                    if (x < 0) {
                        x = 0
                    }
                    // Example: 4000x1000 with target 2222x1000 gives x = 889, y = 0 and a crop of
                    // 2222x1000.
                    var y = (bitmap.height - targetHeight) / 2
                    if (y < 0) {
                        y = 0
                    }
                    Bitmap.createBitmap(
                        bitmap,
                        x,
                        y,
                        min(bitmap.width - x, targetWidth),
                        min(bitmap.height - y, targetHeight)
                    )
                }
            }
        } catch (e: IllegalArgumentException){
            // If createBitmap rejects the rectangle, the uncropped bitmap is returned.
            e.printStackTrace()
        }
        return aimBitmap
    }

    fun createCompressFile(context: Context): File? {
        // The name comes from the current time in milliseconds, and a null from createCacheFile
        // makes compressToFile return null.
        return FileExtension.createCacheFile(context, "${System.currentTimeMillis()}_compress.jpg")
    }
}
