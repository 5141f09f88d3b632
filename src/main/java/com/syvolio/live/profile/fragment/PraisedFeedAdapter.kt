/*
 * Lays out a two-column grid where posts take one column each and the empty-state and footer rows
 * take a whole row. View holders are chosen by view type, and each new holder is bound to the
 * shared viewHolderConfig. Click handling is therefore set on that config by whoever owns the
 * adapter.
 */
package com.syvolio.live.profile.fragment

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.profile.holder.ProfilePostMediaViewHolder

class PraisedFeedAdapter : MutableColumnRecyclerAdapter() {

    init {
        // These are added in the same order as the view type branches in onCreateViewHolder: feed
        // 0, empty 1, footer 2. Change both together.
        modelClassList.apply {
            add(FeedModel::class.java)
            add(FKEmptyViewModel::class.java)
            add(FKFooterViewModel::class.java)
        }
    }

    // Feed items take one column, every other item spans the full width
    override fun getSpanSize(position: Int): Int {
        // A negative position, such as RecyclerView.NO_POSITION (-1), gets one column instead of
        // indexing dataList out of range.
        if (position < 0) return 1

        // With getSpanCount() at 2, two posts fill a row, while an empty or footer row gets 2 and
        // stands alone.
        return when (dataList[position]) {
            is FeedModel -> 1
            else -> getSpanCount()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val holder = when (viewType) {
            0 -> ProfilePostMediaViewHolder.create(parent)
            1 -> FKEmptyListViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }

    override fun getSpanCount(): Int = 2

}
