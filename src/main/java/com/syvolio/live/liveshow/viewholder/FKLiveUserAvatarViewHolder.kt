/*
 * Binds a live show to a row holding the host's avatar image and name, with the name drawn in fake
 * bold. Items of any other type leave the row untouched. The companion create inflates the row
 * from the parent.
 */
package com.syvolio.live.liveshow.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.*
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.view_holder_user_avatar.view.*

class FKLiveUserAvatarViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is LiveShowModel) {
            itemView.userAvatarView.loadImage(item.user.avatarImage)
            itemView.userNameTextView.paint.isFakeBoldText = true
            itemView.userNameTextView.text = item.user.name
        }
    }

    companion object {
        fun create(parent: ViewGroup): FKLiveUserAvatarViewHolder {
            return FKLiveUserAvatarViewHolder(parent.inflate(R.layout.view_holder_user_avatar))
        }
    }
}
