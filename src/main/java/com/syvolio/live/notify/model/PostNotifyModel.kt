/*
 * Carries a NotifyType plus nullable user, post, comment and recent-comment list; unread defaults
 * to false and createTime to zero.
 */
package com.syvolio.live.notify.model

import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.PostCommentModel
import com.syvolio.live.profile.model.User

data class PostNotifyModel(
    val type: NotifyType,
    var fromUser: User?,
    val post: FeedModel?,
    var unread: Boolean = false,
    val recentComments: List<PostCommentModel>?,
    val comment: PostCommentModel?,
    val createTime: Long = 0
)
