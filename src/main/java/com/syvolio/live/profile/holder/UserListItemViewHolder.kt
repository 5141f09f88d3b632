/*
 * Binds a User into a list row that shows the avatar image and the name in fake-bold text.
 */
package com.syvolio.live.profile.holder

import android.view.ViewGroup
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.profile.model.User
import kotlinx.android.synthetic.main.view_holder_user_list_item.view.*

class UserListItemViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): UserListItemViewHolder = UserListItemViewHolder(parent.inflate(R.layout.view_holder_user_list_item))
    }

    override fun bindData(data: Any?) {
        // Non-User data returns early and leaves the row's views as they were.
        if (data !is User) return

        itemView.userListItemAvatarImageView.loadImage(data.avatarImage)

        itemView.userListItemNameTextView.paint.isFakeBoldText = true
        itemView.userListItemNameTextView.text = data.name
    }
}
