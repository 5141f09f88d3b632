/*
 * Builds the row views for a visitors list that mixes visitor rows, a VIP renew row, a footer and
 * an empty-list placeholder. init registers the four model classes in modelClassList, and
 * onCreateViewHolder turns each view type number into the matching holder.
 */
package com.syvolio.live.visitors.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.visitors.model.RenewViewModel
import com.syvolio.live.visitors.model.VisitorsViewModel
import com.syvolio.live.visitors.viewholder.RenewViewHolder
import com.syvolio.live.visitors.viewholder.VisitorsViewHolder

class VisitorsAdapter : FKBaseRecyclerViewAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Any viewType other than 0, 1 or 2 gets the empty-list holder, so an unknown type still
        // yields a row.
        val viewHolder: FKBaseRecyclerViewHolder = when (viewType) {
            0 -> VisitorsViewHolder.create(parent)
            1 -> RenewViewHolder.create(parent)
            2 -> FKFooterViewHolder.create(parent)
            else -> FKEmptyListViewHolder.create(parent)
        }
        // Every holder gets the adapter's viewHolderConfig for its clicks, whatever its type.
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }

    // Order matches the viewType cases: 0 visitor, 1 renew, 2 footer, 3 empty.
    init {
        modelClassList.add(VisitorsViewModel::class.java)
        modelClassList.add(RenewViewModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
        modelClassList.add(FKEmptyViewModel::class.java)
    }
}
