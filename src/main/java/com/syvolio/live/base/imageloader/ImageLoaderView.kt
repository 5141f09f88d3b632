package com.syvolio.live.base.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.syvolio.live.base.network.model.ImageModel

/**
 * The app's image view: loads an ImageModel (at the url of the size that fits the view) or the
 * source of an ImageLoaderOptions through Glide.
 */
open class ImageLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var imageModel: ImageModel? = null
        private set

    /**
     * Loads image with options (the source of options is ignored; the model's url is used). A
     * null image clears the view and shows the placeholder of options, if any.
     */
    @JvmOverloads
    fun loadImage(
        image: ImageModel?,
        options: ImageLoaderOptions? = null,
        listener: ImageLoaderProcessListener? = null
    ) {
        imageModel = image
        val base = options ?: ImageLoaderOptions()
        if (image == null) {
            clear()
            base.placeHolderResId?.takeIf { it != 0 }?.let { setImageResource(it) }
            return
        }
        val width = when {
            base.width > 0 -> base.width
            width > 0 -> width
            layoutParams != null && layoutParams.width > 0 -> layoutParams.width
            else -> resources.displayMetrics.widthPixels
        }
        loadImage(base.copy(url = image.getUrl(width), path = null, imageUri = null, localImageResId = null), listener)
    }

    /** Loads the source of options; with no source the view is cleared. */
    @JvmOverloads
    fun loadImage(options: ImageLoaderOptions, listener: ImageLoaderProcessListener? = null) {
        val source = options.source()
        if (source == null) {
            clear()
            listener?.onLoadFailed()
            return
        }
        if (!isContextAlive()) return
        var request = Glide.with(this)
            .load(source)
            .apply(ImageLoaderUtil.requestOptions(options))
        if (options.crossFade) request = request.transition(DrawableTransitionOptions.withCrossFade())
        if (listener != null) {
            request = request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    listener.onLoadFailed()
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Glide's target sets the drawable after this returns, applying the transition.
                    listener.onDrawableLoaded(resource)
                    return false
                }
            })
        }
        request.into(this)
    }

    /** Cancels a running load and empties the view. */
    fun clear() {
        if (isContextAlive()) Glide.with(this).clear(this)
        setImageDrawable(null)
    }

    private fun isContextAlive(): Boolean {
        val activity = context as? android.app.Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }
}
