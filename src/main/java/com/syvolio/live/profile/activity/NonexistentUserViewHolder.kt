/*
 * Binds one User into a row showing their avatar, a bold name and a bold label that appears only
 * when the user is matched. create inflates the row layout for the adapter.
 */
package com.syvolio.live.profile.activity

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.profile.model.User
import kotlinx.android.synthetic.main.view_holder_nonexistent_user.view.*

class NonexistentUserViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): NonexistentUserViewHolder {
            return NonexistentUserViewHolder(parent.inflate(R.layout.view_holder_nonexistent_user))
        }
    }

    // Items that are not a User are ignored, and the row's views are left unchanged.
    override fun bindData(item: Any?) {
        if (item is User) {
            itemView.nonexistentUserAvatar.loadImage(item.avatarImage)
            itemView.nonexistentUserName.paint.isFakeBoldText = true
            itemView.nonexistentUserName.text = item.name

            itemView.nonexistentUserMatchedView.paint.isFakeBoldText = true
            // Set on every bind, so a recycled row never keeps a previous user's label. GONE
            // rather than INVISIBLE means the label takes up no space.
            itemView.nonexistentUserMatchedView.visibility = if (item.match) View.VISIBLE else View.GONE
        }
    }
}
