/*
 * Shows attention notifications in a two-column grid, along with a status title, a footer and an
 * empty state. The init block registers the model classes, getSpanSize sets how many columns each
 * item takes, and onCreateViewHolder builds the matching holder and attaches click handling.
 */
package com.syvolio.live.notify.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.notify.model.AttentionNotifyModel
import com.syvolio.live.notify.model.AttentionStatusTitleViewModel
import com.syvolio.live.notify.viewholder.AttentionNotifyFooterViewHolder
import com.syvolio.live.notify.viewholder.AttentionStatusTitleViewHolder
import com.syvolio.live.notify.viewholder.AttentionViewHolder

class AttentionListAdapter : MutableColumnRecyclerAdapter() {
    // Attention items take a single column; every other item spans the full width.
    override fun getSpanSize(position: Int): Int {
        // A negative position returns one column before dataList is indexed, so it is never read
        // below zero.
        if (position < 0) return 1
        // With getSpanCount() at 2, two consecutive attention models share a row, while a title or
        // footer takes both columns of its row.
        return if (dataList[position] is AttentionNotifyModel) 1 else getSpanCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Types 0 to 2 follow the order of the classes added in init, and any other number falls
        // back to the empty-list holder.
        val viewHolder: FKBaseRecyclerViewHolder = when (viewType) {
            0 -> AttentionStatusTitleViewHolder.create(parent)
            1 -> AttentionViewHolder.create(parent)
            2 -> AttentionNotifyFooterViewHolder.create(parent)
            else -> FKEmptyListViewHolder.create(parent)
        }

        // Every holder, whatever its type, gets the adapter's shared viewHolderConfig for clicks
        // before it is returned.
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }

    override fun getSpanCount(): Int = 2

    /**
     * The order of these four classes matches the numbering in onCreateViewHolder, so the two must
     * change together.
     */
    init {
        modelClassList.add(AttentionStatusTitleViewModel::class.java)
        modelClassList.add(AttentionNotifyModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
        modelClassList.add(FKEmptyViewModel::class.java)
    }
}
