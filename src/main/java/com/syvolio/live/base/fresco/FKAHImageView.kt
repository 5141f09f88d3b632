/*
 * A Fresco drawee view that loads either an ImageModel, sized to the view's width, or an explicit
 * list of URIs. A model load stores the model and waits for a positive width; onMeasure starts
 * loadImage the first time the view gets a measured width. loadImage asks FKImageLoader for
 * larger-size requests and for the model's own requests, chains them as first-available requests,
 * and adds a low-res request when one is given. URI loads skip a list equal to the last one and
 * build one auto-rotating request per URI, with optional resizing and a forced rotation.
 */
package com.syvolio.live.base.fresco

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import com.syvolio.live.base.network.download.FKImageLoader
import com.syvolio.live.base.network.model.ImageModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class FKAHImageView : SimpleDraweeView {
    var imageModel: ImageModel? = null
    /**
     * Set in every constructor, so it is always ready before onMeasure can call loadImage.
     */
    internal val imageLoader: FKImageLoader
    /**
     * Last list passed to the URI appLoad, compared there to skip reloads; loadModel resets it to
     * empty.
     */
    var imageUris: List<Uri> = listOf()

    constructor(context: Context?) : super(context) {
        // With a zero fade, images replace the placeholder without a cross-fade.
        hierarchy.fadeDuration = 0
        imageLoader = FKImageLoader(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        hierarchy.fadeDuration = 0
        imageLoader = FKImageLoader(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        hierarchy.fadeDuration = 0
        imageLoader = FKImageLoader(context)
    }

    fun loadModel(model: ImageModel?, size: Int, resId: Int?) {
        resId?.let {
            hierarchy.setPlaceholderImage(it)
        }

        imageModel = model
        // Clearing the list means a later appLoad with the previous URIs is not skipped.
        imageUris = listOf()
        // A width of 0 means the view is not measured yet, so the load is left to onMeasure.
        if (size > 0) {
            loadImage(size)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Load the image as soon as the first real width is known
        val isFirstMeasure = measuredWidth <= 0
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isFirstMeasure) {
            loadImage(measuredWidth)
        }
    }

    fun appLoad(model: ImageModel?, resId: Int? = null) {
        // Before layout the measured width is 0, so this only stores the model and onMeasure loads
        // it later.
        loadModel(model, measuredWidth, resId)
    }

    fun loadUri(
        uri: Uri,
        resolveId: Int?,
        size: ResizeOptions?
    ) {
        appLoad(listOf(uri), resolveId, size)
    }

    fun appLoad(
        uris: List<Uri>,
        resolveId: Int? = null,
        size: ResizeOptions? = null,
        orientation: Long = 0L
    ) {
        // Lists are compared element by element, so the same URIs in the same order keep the
        // current controller.
        if (imageUris == uris) return
        imageUris = uris
        resolveId?.let {
            hierarchy.setPlaceholderImage(it)
        }
        val requests: MutableList<ImageRequest> = ArrayList(uris.size)
        uris.forEach {
            val builder = ImageRequestBuilder.newBuilderWithSource(it).setAutoRotateEnabled(true)
            size?.let { s ->
                builder.setResizeOptions(s)
            }

            Log.i("ImageRotation", "orientation === $orientation")

            // A non-zero orientation force-rotates the request; a Long orientation is truncated to Int.
            if (orientation != 0L) {
                // For example, an orientation of 90L force-rotates every request in the list by
                // 90.
                builder.setRotationOptions(RotationOptions.forceRotation(orientation.toInt()))
            }
            requests.add(builder.build())
        }
        // The controller shows the first request in array order whose image can be obtained.
        val controllerBuilder = Fresco.newDraweeControllerBuilder()
            .setFirstAvailableImageRequests(requests.toTypedArray()) as PipelineDraweeControllerBuilder

        setController(controllerBuilder.build())
    }

    fun loadImage(size: Int) {
        // Nothing loads until a model is set.
        val model = imageModel ?: return
        // The pair's first element holds the model's requests, and its second holds URIs whose
        // first entry serves as the low-res image.
        val main = imageLoader.generateRequests(model, size)
        val temp = imageLoader.createBiggerSizeRequests(model, size)

        // The temp requests are tried before the model's own requests
        val requests = mutableListOf<ImageRequest>()
        requests.addAll(temp)
        requests.addAll(main.first)

        // With no requests the current controller is left in place.
        if (requests.size > 0) {
            val controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests.toTypedArray()) as PipelineDraweeControllerBuilder
            if (main.second.isNotEmpty()) {
                // setImageURI sets a controller for the low-res URI at once; the controller built
                // below replaces it and carries the same URI as its low-res request.
                setImageURI(main.second.first(), null)
                (controllerBuilder).setLowResImageRequest(ImageRequest.fromUri(main.second.first()))
            }
            setController(controllerBuilder.build())
        }
    }
}
