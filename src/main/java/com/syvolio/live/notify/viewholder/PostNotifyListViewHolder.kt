package com.syvolio.live.notify.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.formatTime
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.notify.model.NotifyType
import com.syvolio.live.notify.model.PostNotifyModel
import kotlinx.android.synthetic.main.view_holder_post_notify.view.*

/**
 * A like or a comment on the user's post: who, what (the comment, or a heart for a like), when,
 * and the post's first image (or video cover). Unread rows are tinted.
 */
class PostNotifyListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        if (data !is PostNotifyModel) return
        itemView.notifyUserAvatarImageView.loadImage(data.fromUser?.avatarImage)
        itemView.notifyUserNameTextView.text = data.fromUser?.name
        val isLike = data.type == NotifyType.PostLike
        itemView.notifyPostLikeImageView.visibility = if (isLike) View.VISIBLE else View.GONE
        itemView.notifyDescriptionTextView.text = if (isLike) itemView.context.getString(R.string.notify_liked_your_post) else data.comment?.comment
        itemView.notifyTimeTextView.text = data.createTime.formatTime(itemView.context)
        itemView.notifyPostImageView.loadImage(data.post?.imageListFirst)
        itemView.setBackgroundColor(if (data.unread) UNREAD_BACKGROUND else 0)
    }

    companion object {
        private const val UNREAD_BACKGROUND = 0xFFFFF4F4.toInt()

        fun create(parent: ViewGroup): PostNotifyListViewHolder {
            return PostNotifyListViewHolder(parent.inflate(R.layout.view_holder_post_notify))
        }
    }
}
