package com.syvolio.live.notify.model

/** What a post notification reports (the server sends the name): a like of the user's post, or a comment on it. */
enum class NotifyType {
    PostLike,
    PostComment
}
