/*
 * Lists post notifications in a single column with a footer and an empty state. The init block
 * registers the model classes, and onCreateViewHolder picks a holder by type number and attaches
 * click handling, relying on the base adapter for the rest.
 */
package com.syvolio.live.notify.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.notify.model.PostNotifyModel
import com.syvolio.live.notify.viewholder.PostNotifyListViewHolder

class PostNotifyAdapter : FKBaseRecyclerViewAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val viewHolder: FKBaseRecyclerViewHolder = when (viewType) {
            // Type 0 is the post notification row and type 1 the shared footer holder, matching
            // the order of the classes added in init. Any other number gets the empty-list holder.
            0 -> PostNotifyListViewHolder.create(parent)
            1 -> FKFooterViewHolder.create(parent)
            else -> FKEmptyListViewHolder.create(parent)
        }

        // Click handling comes from the adapter's shared viewHolderConfig and is attached to each
        // holder once, when it is created.
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }

    /**
     * Reordering these classes without changing the type numbers in onCreateViewHolder would pair
     * the models with different holders.
     */
    init {
        modelClassList.add(PostNotifyModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
        modelClassList.add(FKEmptyViewModel::class.java)
    }
}
