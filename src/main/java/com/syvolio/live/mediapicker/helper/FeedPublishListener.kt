package com.syvolio.live.mediapicker.helper

import com.syvolio.live.mediapicker.model.PublishViewModel

/**
 * What PublishManager tells about each queued post. Progress and removal have empty defaults:
 * listeners that only show begin, success and error need not declare them.
 */
interface FeedPublishListener {

    /** The post was queued and its upload started or waits for the one before it. */
    fun onPublishBegin(item: PublishViewModel)

    /** A failed post that is still queued was sent again. */
    fun onPublishRetry(item: PublishViewModel)

    fun onPublishSuccess(item: PublishViewModel)

    fun onPublishError(item: PublishViewModel)

    /** item.progress changed (0..100). */
    fun onPublishProgress(item: PublishViewModel) {}

    /** The post was taken off the queue (deleted by the user). */
    fun onPublishRemove(item: PublishViewModel) {}
}
