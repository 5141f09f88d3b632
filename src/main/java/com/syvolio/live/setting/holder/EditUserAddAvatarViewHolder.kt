package com.syvolio.live.setting.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

/**
 * The cell after the avatars that adds one (the adapter's item click).
 */
class EditUserAddAvatarViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): EditUserAddAvatarViewHolder =
            EditUserAddAvatarViewHolder(parent.inflate(R.layout.view_holder_edit_user_add_avatar))
    }
}
