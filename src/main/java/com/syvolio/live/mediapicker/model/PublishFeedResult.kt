package com.syvolio.live.mediapicker.model

/**
 * The server's answer to a publish: the new post's id.
 */
data class PublishFeedResult(val postId: String)
