package com.syvolio.live.setting.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.setting.model.AvatarMoveEndEvent
import com.syvolio.live.setting.model.AvatarProfileModel
import kotlinx.android.synthetic.main.view_holder_edit_user_avatar.view.*
import org.greenrobot.eventbus.EventBus

/**
 * One of the user's avatars on the edit screen; a video avatar carries the video tag. While
 * dragged (AvatarsTouchHelperCallback) it shows lifted; a drag that moved it posts
 * AvatarMoveEndEvent, so the screen saves the new order.
 */
class EditUserAvatarViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): EditUserAvatarViewHolder =
            EditUserAvatarViewHolder(parent.inflate(R.layout.view_holder_edit_user_avatar))
    }

    override fun bindData(data: Any?) {
        if (data !is AvatarProfileModel) return
        itemView.editAvatarImageView.loadImage(data.avatarImage)
        itemView.videoAvatarTagImageView.visibility = if (data.avatarVideo != null) View.VISIBLE else View.GONE
    }

    fun startDrag() {
        itemView.scaleX = 1.1f
        itemView.scaleY = 1.1f
        itemView.alpha = 0.8f
    }

    fun endDrag(moved: Boolean) {
        itemView.scaleX = 1f
        itemView.scaleY = 1f
        itemView.alpha = 1f
        if (moved) {
            EventBus.getDefault().post(AvatarMoveEndEvent())
        }
    }
}
