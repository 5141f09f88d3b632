/*
 * Loads, fetches and prefetches bitmaps through Fresco's image pipeline for an ImageModel at a
 * requested square size. generateRequests is the shared builder. It raises the size to a minimum,
 * then builds one resized request per URL from the model. loadImage and prefetchImages both call
 * it and use only its first request. fetchImage subscribes to the decoded-image data source and
 * hands the callback either a usable bitmap or null. The nullable Context is passed through to the
 * pipeline as the caller context.
 */
package com.syvolio.live.base.network.download

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.ImageSizeConstants
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class FKImageLoader(val context: Context?) {

    /**
     * When imageModel is null, nothing is fetched and loadFinished is never called.
     */
    fun loadImage(imageModel: ImageModel?, size: Int, loadFinished: (Bitmap?) -> Unit) {
        imageModel?.let {
            val requests = generateRequests(imageModel, size, Priority.MEDIUM)
            // first() throws if the model yields no URLs. The cached smaller-size URLs in
            // requests.second are not used here.
            fetchImage(requests.first.first()) {
                loadFinished(it)
            }
        }
    }

    fun fetchImage(request: ImageRequest, function: (Bitmap?) -> Unit) {
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap == null) {
                    Log.d("ImageLoader", "onNewResultImpl p0 is null    ===================")
                }
                // The `?: true` makes a null bitmap count as recycled, so the callback gets null
                // for both a missing and a recycled bitmap, never a recycled one.
                function(if (bitmap?.isRecycled ?: true) {
                    Log.d("ImageLoader", "onNewResultImpl p0?.isRecycled ==================")
                    null
                } else bitmap)
            }

            override fun onFailureImpl(source: DataSource<CloseableReference<CloseableImage>>) {
                // Failure is posted to the main looper, while success is delivered through
                // UiThreadImmediateExecutorService.
                Handler(Looper.getMainLooper()).post {
                    function(null)
                }
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * A non-positive size yields no requests. Each request is capped at DISK_CACHE, so it can be
     * served only from memory or disk cache and never from the network. It uses HIGH priority and
     * a size-by-size resize.
     */
    fun createBiggerSizeRequests(
            model: ImageModel,
            size: Int): List<ImageRequest> {
        if (size <= 0) return emptyList()
        return model.getBiggerSizeImageUrl(size).map {
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(it)).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                 .setRequestPriority(Priority.HIGH).setResizeOptions(ResizeOptions(size, size)).build()
        }
    }

    // Pairs the requests for the URL list with the smaller-size URLs that pass the pipeline check.
    fun generateRequests(
            model: ImageModel,
            size: Int,
            priority: Priority = Priority.MEDIUM): Pair<List<ImageRequest>, List<String>> {
        // A size of 0 or anything below the tiny square width becomes that width. Larger sizes
        // pass through unchanged.
        val targetSize = Math.max(ImageSizeConstants.SQUARE_TINNY_SIZE.width, size)
        // This only checks the bitmap memory cache, so smaller URLs that are only on disk are
        // dropped.
        val smallRequests = model.getSmallerSizeImageUrl(targetSize).filter {
            Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(it))
        }
        val requests = model.getUrlList(targetSize).map { url ->
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(ResizeOptions(targetSize, targetSize))
                    .setRequestPriority(priority)
                    .setProgressiveRenderingEnabled(false)
                    .setRequestListener(object : RequestListener {
                        // Every listener callback is a no-op, so attaching this listener adds no
                        // behaviour.
                        override fun onRequestStart(request: ImageRequest?, extra: Any?, id: String?, flag: Boolean) = Unit

                        override fun onRequestSuccess(request: ImageRequest?, id: String?, flag: Boolean) = Unit

                        override fun onProducerEvent(id: String?, name: String?, event: String?) = Unit

                        override fun requiresExtraMap(id: String?) = false

                        override fun onRequestFailure(request: ImageRequest?, id: String?, error: Throwable?, flag: Boolean) = Unit

                        override fun onProducerFinishWithFailure(id: String?, name: String?, error: Throwable?, extraMap: Map<String, String>?) = Unit

                        override fun onProducerStart(id: String?, name: String?) = Unit

                        override fun onUltimateProducerReached(id: String, name: String, flag: Boolean) = Unit

                        override fun onProducerFinishWithSuccess(id: String?, name: String?, extraMap: Map<String, String>?) = Unit

                        override fun onRequestCancellation(id: String?) = Unit

                        override fun onProducerFinishWithCancellation(id: String?, name: String?, extraMap: Map<String, String>?) = Unit

                    }).build()
        }
        // The first list holds the requests in getUrlList order, which is the order callers rely
        // on when they take first().
        return Pair(requests, smallRequests)
    }

    /**
     * Each model costs at most one LOW-priority disk prefetch, and no decoded bitmap is kept in
     * memory.
     */
    fun prefetchImages(images: List<ImageModel>, size: Int) {
        if (size <= 0) {
            return
        }

        images.forEach {
            val requests = generateRequests(it, size, Priority.LOW)
            // This guard skips models with no URLs, which loadImage does not do.
            if (requests.first.isNotEmpty()) {
                Fresco.getImagePipeline().prefetchToDiskCache(requests.first.first(), context)
            }
        }
    }
}
