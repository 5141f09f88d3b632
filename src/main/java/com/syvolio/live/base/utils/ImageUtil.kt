package com.syvolio.live.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syvolio.live.base.extension.decodeSampledBitmap
import com.syvolio.live.base.extension.rotateByExif
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileNotFoundException

object ImageUtil {

    /**
     * Decodes the image at a path or URI string off the main thread, sampled down so its width is
     * about maxWidth and turned upright by its EXIF orientation; the bitmap arrives on the main
     * thread. An image that can't be read ends in an error.
     */
    @JvmStatic
    fun loadBitmapAsync(context: Context?, pathOrUriString: String, maxWidth: Int): Observable<Bitmap> {
        val appContext = context?.applicationContext
        return Observable.fromCallable {
            decodeSampledBitmap(appContext, pathOrUriString, maxWidth)
                .rotateByExif(appContext, pathOrUriString)
                ?: throw FileNotFoundException("can't decode $pathOrUriString")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Decodes encoded image bytes, sampled down by a power of two while the image stays at least
     * reqWidth by reqHeight; null for null, empty or undecodable bytes.
     */
    @JvmStatic
    fun decodeSampledBitmap(data: ByteArray?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (data == null || data.isEmpty()) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sampleSize = 1
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return try {
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
