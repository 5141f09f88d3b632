/*
 * Loads an ImageModel into a Fresco drawee view, picking image sizes from the view's measured
 * width. appLoad or loadImageWithWidth stores the model in imageModel and calls showImage at once
 * when the width is positive. Otherwise onMeasure calls showImage after the first measure pass
 * yields a width. showImage puts larger requests that may only come from the disk cache ahead of
 * target-size requests in one first-available list. It can also show a smaller cached URL before
 * the final controller is set.
 */
package com.syvolio.live.base.imageloader.fresco

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.ImageSizeConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

open class FKAHImageView : SimpleDraweeView {
    /**
     * Kept so that onMeasure can show the model later; showImage reads it and does nothing while
     * it is null.
     */
    private var imageModel: ImageModel? = null

    constructor(context: Context?) : super(context) {
        hierarchy.e(0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        hierarchy.e(0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        hierarchy.e(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Read before super.onMeasure, so it holds the previous measured width; it stays 0 until a
        // measure pass gives a width, so a view remeasured at a positive width does not reload.
        val needsShow = measuredWidth <= 0
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (needsShow) {
            showImage(measuredWidth)
        }
    }

    fun appLoad(
        model: ImageModel?,
        placeholderRes: Int? = null
    ) {
        // Before the first measure pass measuredWidth is 0, so this only stores the model and
        // onMeasure shows it later.
        loadImageWithWidth(model, measuredWidth, placeholderRes)
    }

    fun loadImageWithWidth(
        model: ImageModel?,
        width: Int,
        placeholderRes: Int?
    ) {
        // A null placeholderRes leaves the hierarchy untouched.
        if (placeholderRes != null) {
            hierarchy.f(placeholderRes)
        }
        // The model is stored even when width is 0 or less, so a later onMeasure or showImage call
        // can still display it.
        this.imageModel = model
        if (width > 0) {
            showImage(width)
        }
    }

    fun showImage(width: Int) {
        imageModel?.apply {
            val (smallRequests, tinnyRequest) = generateRequests(this, width)
            val biggerRequests = createBiggerRequests(this, width)

            val requests = ArrayList<ImageRequest>()
            // Larger requests go first because the first-available list serves the earliest
            // request that succeeds; they are limited to the disk cache, so a cached larger image
            // wins, and otherwise the list falls back to the target-size requests.
            requests.addAll(biggerRequests)
            requests.addAll(smallRequests)

            // When both lists are empty, the current controller and image are left in place.
            if (requests.size > 0) {
                val builder = Fresco.newDraweeControllerBuilder()
                val requestArray = requests.toTypedArray()
                val controllerBuilder = builder
                    .setFirstAvailableImageRequests(requestArray) as PipelineDraweeControllerBuilder

                // show an already cached smaller image first
                if (tinnyRequest.isNotEmpty()) {
                    // setImageURI installs a controller for the cached smaller URL so it appears
                    // at once; the assignment to controller below then replaces it with the one
                    // built from the request list.
                    setImageURI(tinnyRequest.first(), null as Void?)
                    controllerBuilder.c(ImageRequest.fromUri(tinnyRequest.first()))
                }

                controller = controllerBuilder.build()
            }
        }
    }

    fun createBiggerRequests(model: ImageModel, width: Int): List<ImageRequest> {
        // With width 0 or less no larger requests are built, so showImage relies on
        // generateRequests, which raises the width to at least the tinny size.
        if (width <= 0) {
            return emptyList()
        }

        val biggerUrlList = model.getBiggerSizeImageUrl(width)
        val requests = ArrayList<ImageRequest>(10)
        biggerUrlList.forEach { url ->
            val request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .setRequestPriority(Priority.HIGH)
                .setResizeOptions(ResizeOptions(width, width))
                .build()
            requests.add(request)
        }

        return requests
    }

    fun generateRequests(
        model: ImageModel,
        width: Int,
        priority: Priority = Priority.MEDIUM
    ): Pair<List<ImageRequest>, List<String>> {
        // at least the tinny size
        val fixedWidth = Math.max(ImageSizeConstants.SQUARE_TINNY_SIZE.width, width)
        // fixedWidth, not the raw width, drives every lookup and resize below; for example, a
        // width of 0 becomes SQUARE_TINNY_SIZE.width, so requests are still built.
        val smallerUrlList = model.getSmallerSizeImageUrl(fixedWidth)
        // Collects, in model order, the smaller-size URLs for which the pipeline's check on the
        // parsed URI returns true; showImage uses only the first.
        val tinnyInCacheUrls = ArrayList<String>().apply {
            smallerUrlList.forEach { url ->
                if (Fresco.getImagePipeline().a(Uri.parse(url))) {
                    this.add(url)
                }
            }
        }

        val urlList = model.getUrlList(fixedWidth)
        val requests = ArrayList<ImageRequest>(10)
        // Each URL becomes a fixedWidth square request at the given priority, MEDIUM by default,
        // which is below the HIGH given to the larger requests.
        urlList.forEach { url ->
            val request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions(fixedWidth, fixedWidth))
                .setRequestPriority(priority)
                .b(false)
                .setRequestListener(object : RequestListener {
                    override fun onRequestStart(request: ImageRequest?, callerContext: Any?, requestId: String?, isPrefetch: Boolean) {
                    }

                    override fun onRequestFailure(request: ImageRequest?, requestId: String?, throwable: Throwable?, isPrefetch: Boolean) {
                    }

                    override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isPrefetch: Boolean) {
                    }

                    override fun onProducerStart(requestId: String?, producerName: String?) {
                    }

                    override fun onProducerEvent(requestId: String?, producerName: String?, eventName: String?) {
                    }

                    override fun onProducerFinishWithFailure(requestId: String?, producerName: String?, throwable: Throwable?, extraMap: MutableMap<String, String>?) {
                    }

                    override fun a(requestId: String?, producerName: String?, extraMap: MutableMap<String, String>?) {
                    }

                    override fun onUltimateProducerReached(requestId: String, producerName: String, successful: Boolean) {
                    }

                    override fun requiresExtraMap(requestId: String?): Boolean {
                        return false
                    }

                    override fun onRequestCancellation(requestId: String?) {
                    }

                    override fun b(requestId: String?, producerName: String?, extraMap: MutableMap<String, String>?) {
                    }
                })
                .build()
            requests.add(request)
        }

        // first holds the target-size requests, and second holds the cached smaller URLs.
        return requests to tinnyInCacheUrls
    }
}
