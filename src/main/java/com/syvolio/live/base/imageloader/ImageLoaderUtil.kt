/*
 * requestOptions only maps fields: each ImageLoaderOptions field becomes one Glide option, each
 * enum has a one-to-one Glide counterpart, and the shape, blur and corner choices are collected
 * into one ordered list of transforms. BlurTransformation is one entry in that list. It shrinks
 * the bitmap and then calls boxBlur, whose two blurPass calls average each channel over a sliding
 * window at about 2r+1 reads per pixel per pass, a cost the shrinking keeps down. loadBitmap uses
 * the same library on its own path, with the application context and a callback in place of a
 * view.
 */
package com.syvolio.live.base.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.security.MessageDigest

/**
 * Glide helpers behind ImageLoaderView: turning ImageLoaderOptions into Glide request options,
 * and loading a bitmap off the view.
 */
object ImageLoaderUtil {

    /**
     * Loads url as a bitmap and hands it to callback on the main thread; a failed load hands
     * null. A null context or an empty url calls back with null at once.
     */
    fun loadBitmap(context: Context?, url: String?, callback: (Bitmap?) -> Unit) {
        // This early callback runs on the caller's thread, which may not be the main thread.
        if (context == null || url.isNullOrEmpty()) {
            callback(null)
            return
        }
        // The application context ties the load to the app's lifetime, so closing a screen does
        // not cancel it.
        val load = {
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callback(null)
                    }

                    // Nothing is held here to release, so callback gets no notice when Glide
                    // clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        // Glide's into() must be called on the main thread, so calls from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) load() else Handler(Looper.getMainLooper()).post { load() }
    }

    /** The Glide request options that options describes. */
    fun requestOptions(options: ImageLoaderOptions): RequestOptions {
        var request = RequestOptions()
        // A non-zero resource id wins. The color is used only when the id is null or 0, and a
        // color of 0 means no placeholder. For example, id 0 and color 0xFF000000 give a black
        // ColorDrawable.
        options.placeHolderResId?.takeIf { it != 0 }?.let { request = request.placeholder(it) }
            ?: options.placeHolderColor.takeIf { it != 0 }?.let {
                request = request.placeholder(android.graphics.drawable.ColorDrawable(it))
            }
        if (options.errorResId != 0) request = request.error(options.errorResId)
        // Both sizes must be positive. For example, 200×0 sets no override and loads at the
        // target's size.
        if (options.width > 0 && options.height > 0) request = request.override(options.width, options.height)
        request = request.skipMemoryCache(options.skipMemoryCache)
            .diskCacheStrategy(
                when (options.diskCacheType) {
                    DiskCacheType.ALL -> DiskCacheStrategy.ALL
                    DiskCacheType.NONE -> DiskCacheStrategy.NONE
                    DiskCacheType.DATA -> DiskCacheStrategy.DATA
                    DiskCacheType.RESOURCE -> DiskCacheStrategy.RESOURCE
                    DiskCacheType.AUTOMATIC -> DiskCacheStrategy.AUTOMATIC
                }
            )
            .priority(
                when (options.priorityType) {
                    PriorityType.IMMEDIATE -> Priority.IMMEDIATE
                    PriorityType.HIGH -> Priority.HIGH
                    PriorityType.NORMAL -> Priority.NORMAL
                    PriorityType.LOW -> Priority.LOW
                }
            )
        // Only the default animation is turned off here; ImageLoaderView adds the cross-fade
        // transition only when crossFade is set.
        if (!options.crossFade) request = request.dontAnimate()

        // The fit comes first, then the blur, then the corners, so corners stay sharp.
        val transforms = mutableListOf<Transformation<Bitmap>>()
        when (options.transformationType) {
            TransformationType.CenterCrop -> transforms.add(CenterCrop())
            TransformationType.FitCenter -> transforms.add(FitCenter())
            TransformationType.CenterInside -> transforms.add(CenterInside())
            TransformationType.CircleCrop -> transforms.add(CircleCrop())
            TransformationType.None -> Unit
        }
        options.blurModel?.let { transforms.add(BlurTransformation(it.blurRadius, it.sampling)) }
        // A radius is truncated by toInt (12.7f becomes 12), and a radius of 0 or less adds
        // nothing.
        options.cornerRadius?.also {
            if (it.isCircle) {
                transforms.add(CircleCrop())
            } else if (it.radius > 0) {
                transforms.add(RoundedCorners(it.radius.toInt()))
            }
        }
        // Glide runs several transforms in list order. An empty list leaves the request without a
        // transform call.
        if (transforms.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            request = request.transform(*transforms.toTypedArray())
        }
        return request
    }

    /** Blurs by scaling down by sampling and running a box blur of radius over the pixels. */
    class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

        /**
         * outWidth and outHeight are ignored. With sampling 4, a 1080×1920 bitmap is blurred at
         * 270×480 and comes back that size; a sampling or radius below 1 counts as 1.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val sample = sampling.coerceAtLeast(1)
            val width = (toTransform.width / sample).coerceAtLeast(1)
            val height = (toTransform.height / sample).coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
            return boxBlur(scaled, radius.coerceAtLeast(1))
        }

        /**
         * The key holds both parameters, so blurs that differ in radius or sampling are cached
         * apart.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("BlurTransformation($radius,$sampling)".toByteArray())
        }

        override fun equals(other: Any?) =
            other is BlurTransformation && other.radius == radius && other.sampling == sampling

        /**
         * Matches equals, which Glide's caches depend on to tell transformations apart.
         */
        override fun hashCode() = 31 * radius + sampling
    }

    /** A two-pass (horizontal, vertical) box blur on a copy of source. */
    fun boxBlur(source: Bitmap, radius: Int): Bitmap {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        val temp = IntArray(w * h)
        // The horizontal pass writes into temp, and the vertical pass writes the result back into
        // pixels, so only two arrays are needed and source is left untouched.
        blurPass(pixels, temp, w, h, radius, true)
        blurPass(temp, pixels, w, h, radius, false)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /**
     * Each output channel is the integer mean of the window [i−r, i+r], clipped to the line. With
     * r=2 and length 5, i=0 averages k=0..2 (n=3), while interior pixels average 5 values.
     */
    private fun blurPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        // A horizontal pass walks h rows of w pixels; a vertical pass walks w columns of h pixels.
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                for (k in (i - r).coerceAtLeast(0)..(i + r).coerceAtMost(length - 1)) {
                    val p = if (horizontal) src[line * w + k] else src[k * w + line]
                    // ushr keeps alpha in 0..255; shr would sign-extend 0xFF alpha to −1.
                    a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; n++
                }
                val value = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
                // Both passes use row-major indexes: row line, column i when horizontal, and row
                // i, column line when vertical.
                if (horizontal) dst[line * w + i] = value else dst[i * w + line] = value
            }
        }
    }
}
