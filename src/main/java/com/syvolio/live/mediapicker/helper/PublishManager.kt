package com.syvolio.live.mediapicker.helper

import android.content.Context
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.mediapicker.event.FeedPublishSuccessEvent
import com.syvolio.live.mediapicker.model.PublishViewModel
import com.syvolio.live.mediapicker.model.UploadState
import org.greenrobot.eventbus.EventBus

/**
 * Queues feed publishes, uploads them one at a time and notifies the registered listeners.
 */
object PublishManager {

    private var publishingModel: PublishViewModel? = null
    private var publishQueue = mutableListOf<PublishViewModel>()
    private var listeners = mutableListOf<FeedPublishListener>()

    fun publish(context: Context, model: PublishViewModel) {
        startPublish(context, model)
    }

    fun addListener(listener: FeedPublishListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: FeedPublishListener) {
        listeners.remove(listener)
    }

    fun startPublish(context: Context, model: PublishViewModel,
                     success: (() -> Unit)? = null, failed: (() -> Unit)? = null
    ) {
        // Only one upload runs at a time. A call made while another is in flight just queues the
        // model, and startNextUploading starts it later.
        // A failed post still in the queue is sent again: it waits as Uploading like a new one.
        val isRetry = model.state == UploadState.Error && publishQueue.contains(model)
        if (isRetry) model.state = UploadState.Uploading
        if (publishingModel == null) {
            publishingModel = model
            model.startPublish(context, { publishModel ->
                listeners.forEach { it.onPublishProgress(publishModel) }
            }, {
                // The success callback runs only when onPublishSuccess reports that no queued
                // model is still in the Uploading state.
                if (this.onPublishSuccess(context, it)) {
                    success?.invoke()
                }
            }) { exception, publishModel ->
                this.onPublishError(context, publishModel)
                failed?.invoke()
                ResultErrorHandler.instance.handle(exception, null, null, null)
            }
        }
        // New models go to the front of the queue, and a model already queued is never added
        // twice.
        if (!publishQueue.contains(model)) {
            publishQueue.add(0, model)
            listeners.forEach { it.onPublishBegin(model) }
        } else if (isRetry) {
            listeners.forEach { it.onPublishRetry(model) }
        }
    }

    private fun onPublishSuccess(context: Context, model: PublishViewModel): Boolean {
        if (publishQueue.contains(model)) {
            publishQueue.removeAll { it == model }
        }

        if (model.state != UploadState.Success) {
            model.state = UploadState.Success
        }

        listeners.forEach { it.onPublishSuccess(model) }
        EventBus.getDefault().postSticky(FeedPublishSuccessEvent(model.postId))
        return startNextUploading(context)
    }

    private fun onPublishError(context: Context, model: PublishViewModel): Boolean {
        // A model that already succeeded is never moved back to Error.
        if (model.state != UploadState.Success) {
            model.state = UploadState.Error
        }
        listeners.forEach { it.onPublishError(model) }

        return startNextUploading(context)
    }

    /**
     * Starts the next queued upload; returns true when nothing is left to upload.
     */
    private fun startNextUploading(context: Context): Boolean {
        // This is cleared before picking the next model so that the recursive startPublish call
        // passes its one-at-a-time check.
        publishingModel = null
        // Only models still Uploading are picked. Errored models stay in the queue but are
        // skipped.
        val model = publishQueue.firstOrNull { it.state == UploadState.Uploading }
        model?.let {
            startPublish(context, model)
            return false
        }
        return true
    }

    fun removePublish(model: PublishViewModel) {
        publishQueue.remove(model)
        listeners.forEach { it.onPublishRemove(model) }
    }
}
