package com.syvolio.live.mediapicker.event

/**
 * Posted sticky once a post is published, so feed lists reload even when they are created later.
 */
class FeedPublishSuccessEvent(val postId: String?)
