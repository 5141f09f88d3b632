package com.syvolio.live.liveshow.model

/** The answer to a sent comment: the comment, the balance after it and a new barrage hint, if any. */
data class SendCommentResult(
    val comment: CommentModel,
    val balance: Long,
    val barrageHintText: String?
)
