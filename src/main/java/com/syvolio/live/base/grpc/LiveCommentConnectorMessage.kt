package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.CommentModel

/**
 * A comment sent in the live show liveShowId, to everyone in its room (the sender too).
 */
data class LiveCommentConnectorMessage(
    val liveShowId: String,
    val entity: CommentModel
)
