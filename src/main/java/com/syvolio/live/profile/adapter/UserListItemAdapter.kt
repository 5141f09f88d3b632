/*
 * Adapter for a list of User items, with an empty-state item and a footer as its other two types.
 */
package com.syvolio.live.profile.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.profile.holder.UserListItemViewHolder
import com.syvolio.live.profile.model.User

class UserListItemAdapter : FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.apply {
            add(User::class.java)
            add(FKEmptyViewModel::class.java)
            add(FKFooterViewModel::class.java)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        // Type 0 is the User row and type 1 the empty item, matching the registration order in
        // init. Any other type, such as the footer at 2, gets a footer holder.
        val holder = when(viewType) {
            0 ->  UserListItemViewHolder.create(parent)
            1 -> FKEmptyListViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }

        // Each new holder is wired to the shared viewHolderConfig.
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
