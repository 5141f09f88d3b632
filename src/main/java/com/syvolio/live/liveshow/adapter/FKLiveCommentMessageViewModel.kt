package com.syvolio.live.liveshow.adapter

import com.syvolio.live.liveshow.model.CommentModel

/**
 * A comment row of the live message list.
 */
data class FKLiveCommentMessageViewModel(
    val commentModel: CommentModel
) : FKLiveMessageViewModel
