package com.syvolio.live.feed.model

import com.syvolio.live.profile.model.User
import java.io.Serializable

/**
 * A comment on a post; replyUser is the user it answers, if any.
 */
data class PostCommentModel(
    val commentId: String,
    val user: User,
    val comment: String,
    val replyUser: User? = null,
    val createTimeMillis: Long = 0
) : Serializable
