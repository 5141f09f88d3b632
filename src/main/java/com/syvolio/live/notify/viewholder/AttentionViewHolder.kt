/*
 * Binds one follower row: create inflates the layout, then bindData fills the avatar, name and age
 * from the AttentionNotifyModel's fromUser.
 */
package com.syvolio.live.notify.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.notify.model.AttentionNotifyModel
import kotlinx.android.synthetic.main.view_holder_attention.view.*

/** A user who followed the signed-in user: avatar, name and age (when the server sends one). */
class AttentionViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        // Any other model leaves the row untouched.
        if (data !is AttentionNotifyModel) return
        itemView.attentionUserAvatarImageView.loadImage(data.fromUser.avatarImage)
        itemView.attentionUserName.text = data.fromUser.name
        // The visibility follows the text. A null age sets null text and hides the view, so a
        // reused row shows no old age, while an age of 25 shows "25".
        itemView.attentionUserAge.text = data.fromUser.age?.toString()
        itemView.attentionUserAge.visibility = if (data.fromUser.age == null) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup): AttentionViewHolder {
            return AttentionViewHolder(parent.inflate(R.layout.view_holder_attention))
        }
    }
}
