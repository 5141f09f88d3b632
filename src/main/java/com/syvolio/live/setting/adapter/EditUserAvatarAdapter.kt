/*
 * Shows the edit screen's avatars in a grid with an add cell after them, and binds every cell it
 * builds to viewHolderConfig, where the activity sets the click and long-click handlers.
 */
package com.syvolio.live.setting.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.setting.holder.EditUserAddAvatarViewHolder
import com.syvolio.live.setting.holder.EditUserAvatarViewHolder
import com.syvolio.live.setting.model.AddAvatarModel
import com.syvolio.live.setting.model.AvatarProfileModel

/**
 * The edit screen's avatars, followed by the add cell while there is room for one more.
 */
class EditUserAvatarAdapter : FKBaseRecyclerViewAdapter() {

    init {
        // Avatars are registered first and the add cell second; onCreateViewHolder builds an
        // avatar cell for view type 0 and the add cell for any other type.
        modelClassList.add(AvatarProfileModel::class.java)
        modelClassList.add(AddAvatarModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val holder = when (viewType) {
            0 -> EditUserAvatarViewHolder.create(parent)
            else -> EditUserAddAvatarViewHolder.create(parent)
        }
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
