/*
 * Glide bitmap transformation that circle-crops an image and strokes a colored ring along its
 * edge. transform does the drawing. equals, hashCode and updateDiskCacheKey all depend on
 * borderWidth and borderColor, so Glide's caches treat instances with the same pair as one
 * transformation and keep results for different borders apart.
 */
package com.syvolio.live.base.imageloader.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.min

class CircleCropWithBorderTransformation(val borderWidth: Int, @ColorInt val borderColor: Int)
    : BitmapTransformation() {

    companion object {
        /**
         * The class-name ID feeds both hashCode and the disk cache key; changing its suffix
         * changes every stored key.
         */
        private val ID = CircleCropWithBorderTransformation::class.java.name + ".1"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circleCrop = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // Copying density keeps the result scaled like the source bitmap.
        circleCrop.density = toTransform.density

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth.toFloat()
        val canvas = Canvas(circleCrop)
        // A stroke is centered on its path, so the radius is pulled in by half the border to keep
        // the ring inside the crop; for example, 100x100 with borderWidth 4 gives radius 48 and a
        // ring from 46 to 50.
        canvas.drawCircle(
            outWidth / 2f, outHeight / 2f,
            min(outWidth, outHeight) / 2f - borderWidth / 2f,
            paint
        )

        return circleCrop
    }

    override fun equals(other: Any?): Boolean {
        if (other is CircleCropWithBorderTransformation) {
            return other.borderWidth == this.borderWidth && other.borderColor == this.borderColor
        }

        return false
    }

    override fun hashCode(): Int {
        var result = ID.hashCode()
        result = Util.hashCode(result, Util.hashCode(borderWidth))
        result = Util.hashCode(borderColor, result)

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Only 8 of the 16 bytes are written and the rest stay zero, so equal width and color
        // always give the same key.
        messageDigest.update(
            ByteBuffer
                .allocate(16)
                .putInt(borderWidth)
                .putInt(borderColor)
                .array()
        )
    }
}
