/*
 * Downscales, crops and JPEG-compresses a list of images on an IO thread, then delivers a map from
 * each input uri to its output file path on the main thread. For each uri, imageResize first
 * reuses a previously written path if that file still exists. Otherwise it reads the image
 * attributes, decodes a bitmap (scaled when the checked edge exceeds MAX_IMAGE_EDGE) and applies
 * rotateByExif. It crops the bitmap when its aspect ratio passes the limit, then writes it to a
 * new cache file. The uri-to-path cache is process-wide and shared by all calls.
 */
package com.syvolio.live.base.utils

import android.content.Context
import android.graphics.Point
import com.syvolio.live.base.extension.CropBitmapPosition
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.ImageAttributeModel
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.cropBitmap
import com.syvolio.live.base.extension.decodeBitmap
import com.syvolio.live.base.extension.decodeScaledBitmap
import com.syvolio.live.base.extension.getImageAttributes
import com.syvolio.live.base.extension.rotateByExif
import com.syvolio.live.base.network.RequestDisposableCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import kotlin.math.roundToInt

object ImageResizeUtils {
    /**
     * Limit for the edge chosen by isVertical: width for vertical images, height for the rest.
     */
    const val MAX_IMAGE_EDGE = 1920

    /**
     * Smallest width/height ratio kept for vertical images; a 900x2500 image has a ratio of 0.36,
     * so it gets cropped.
     */
    const val VERTICAL_MAX_ASPECT_RATIO = 0.45F
    /**
     * Largest width/height ratio kept for other images, about 2.22; a 3000x1000 image (3.0) gets
     * cropped.
     */
    const val LANDSCAPE_MAX_ASPECT_RATIO = 20F / 9F
    const val COMPRESS_QUALITY = 70

    /**
     * Maps a source uri to its last written output path; a concurrent map because calls may run on
     * several IO threads at once.
     */
    private val compressedPathCache = ConcurrentHashMap<String, String>()

    private fun ImageAttributeModel.needsDownscale(): Boolean =
        if (isVertical) width > MAX_IMAGE_EDGE else height > MAX_IMAGE_EDGE

    /**
     * Vertical 900x2500 gives min(900,1920)=900 by min(2500, round(900/0.45)=2000)=2000. Landscape
     * 3000x1000 gives min(3000, round(1000*20/9)=2222) by 1000.
     */
    private fun calculateTargetSize(isVertical: Boolean, width: Int, height: Int): Point {
        return if (isVertical) {
            val targetWidth = min(width, MAX_IMAGE_EDGE)
            val targetHeight = min(
                height, (width / VERTICAL_MAX_ASPECT_RATIO).roundToInt()
            )
            Point(targetWidth, targetHeight)
        } else {
            val targetHeight = min(height, MAX_IMAGE_EDGE)
            val targetWidth = min(
                width, (height * LANDSCAPE_MAX_ASPECT_RATIO).roundToInt()
            )
            Point(targetWidth, targetHeight)
        }
    }

    private fun isAspectOutOfRange(isVertical: Boolean, width: Int, height: Int): Boolean {
        return if (isVertical) {
            width / height.toFloat() < VERTICAL_MAX_ASPECT_RATIO
        } else {
            width / height.toFloat() > LANDSCAPE_MAX_ASPECT_RATIO
        }
    }

    /**
     * Millis plus index keeps names distinct within one call; a null result skips the uri, leaving
     * it out of the map.
     */
    private fun createCompressFile(context: Context, index: Int): File? {
        return FileExtension.createCacheFile(
            context,
            "${System.currentTimeMillis()}_compress_${index}.jpg"
        )
    }

    fun imageResize(
        context: Context,
        callback: RequestDisposableCallback?,
        uriStringList: List<String>,
        resizeFinished: (Map<String, String>) -> Unit,
        onError: (() -> Unit)? = null,
        onProgress: ((String) -> Unit)? = null
    ) {
        val disposable = Observable.fromCallable {
            val resultMap = mutableMapOf<String, String>()
            onProgress?.invoke("0/${uriStringList.size}")
            uriStringList.forEachIndexed { index, uri ->
                if (compressedPathCache.size > 60) compressedPathCache.clear()
                val cachedPath = compressedPathCache[uri]
                // The existence check catches cached files removed from the cache directory since
                // they were written.
                if (cachedPath != null && File(cachedPath).exists()) {
                    resultMap[uri] = cachedPath
                    onProgress?.invoke("${index + 1}/${uriStringList.size}")
                    return@forEachIndexed
                }
                val stamp = createCompressFile(context, index) ?: return@forEachIndexed
                val imageAttributes = context.getImageAttributes(uri)
                // Crops keep the top of vertical images and the middle of the others.
                val position = if (imageAttributes.isVertical) {
                    CropBitmapPosition.Top
                } else {
                    CropBitmapPosition.Center
                }

                if (imageAttributes.needsDownscale()) {
                    val isVertical = imageAttributes.isVertical
                    val scaledBitmap = context.decodeScaledBitmap(
                        uri, isVertical, MAX_IMAGE_EDGE
                    ).rotateByExif(context, uri)

                    if (scaledBitmap != null) {
                        // The ratio and target come from the scaled bitmap's real size, not the
                        // attributes, since decoding changed the dimensions.
                        if (isAspectOutOfRange(
                                isVertical, scaledBitmap.width, scaledBitmap.height
                            )
                        ) {
                            val target = calculateTargetSize(
                                isVertical, scaledBitmap.width, scaledBitmap.height
                            )
                            scaledBitmap.cropBitmap(
                                target.x, target.y, position
                            )?.compressAndToFile(stamp, COMPRESS_QUALITY)
                        } else {
                            scaledBitmap.compressAndToFile(stamp, COMPRESS_QUALITY)
                        }
                    } else {
                        // If the scaled decode yields null, the full image is decoded and written
                        // without rotation or cropping.
                        context.decodeBitmap(uri)?.compressAndToFile(stamp, COMPRESS_QUALITY)
                    }
                } else {
                    val bitmap = context.decodeBitmap(uri).rotateByExif(context, uri)
                    // Unscaled images are judged by the attribute dimensions, so the crop target
                    // assumes the decoded bitmap matches them.
                    if (isAspectOutOfRange(
                            imageAttributes.isVertical, imageAttributes.width, imageAttributes.height
                        )
                    ) {
                        val target = calculateTargetSize(
                            imageAttributes.isVertical, imageAttributes.width, imageAttributes.height
                        )
                        bitmap?.cropBitmap(target.x, target.y, position)
                            ?.compressAndToFile(stamp, COMPRESS_QUALITY)
                    } else {
                        bitmap?.compressAndToFile(stamp, COMPRESS_QUALITY)
                    }
                }
                // A uri whose image could not be written is left out of the result map.
                if (stamp.length() > 0) {
                    resultMap[uri] = stamp.absolutePath
                    // Only non-empty outputs are cached, so a failed uri is retried on the next
                    // call.
                    compressedPathCache[uri] = stamp.absolutePath
                }
                onProgress?.invoke("${index + 1}/${uriStringList.size}")
            }
            resultMap
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    resizeFinished(result)
                }, {
                    // Any exception thrown in the callable ends the whole batch; resizeFinished is
                    // not called and partial results are lost.
                    onError?.invoke()
                }
            )
        // Handing over the disposable lets the callback's owner cancel the work and its
        // main-thread delivery.
        callback?.addDisposable(disposable)
    }
}
