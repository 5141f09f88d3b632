/*
 * Drives a two-column recommended-live grid that mixes ads, live shows, follow tips and a footer.
 * Live shows take one column and every other item takes the full row. onCreateViewHolder picks the
 * holder from viewType, and showEmptyView switches footer models out of their loading state.
 */
package com.syvolio.live.liveshow.adapter

import android.view.ViewGroup

import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.liveshow.model.AdViewModel
import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.viewholder.FKFollowUserLiveTipsViewHolder
import com.syvolio.live.liveshow.viewholder.FKLiveAdViewHolder
import com.syvolio.live.liveshow.viewholder.FKRecommendLiveListViewHolder
import com.syvolio.live.liveshow.viewholder.FollowUserLiveTipsViewModel

class FKRecommendLiveListAdapter : MutableColumnRecyclerAdapter() {
    init {
        // The classes are added in the same order as the viewType cases 0 to 3 in
        // onCreateViewHolder, so changing the order here means changing those cases too.
        modelClassList.apply {
            add(AdViewModel::class.java)
            add(LiveShowModel::class.java)
            add(FollowUserLiveTipsViewModel::class.java)
            add(FKFooterViewModel::class.java)
        }
    }

    override fun getSpanCount(): Int {
        return 2
    }

    // Live shows take one column; every other item spans the full row.
    override fun getSpanSize(position: Int): Int {
        // A negative position, such as -1, returns 1 instead of indexing dataList. For positions 0
        // and up, a LiveShowModel gets 1 of the 2 columns, and an ad or footer gets 2.
        if (position < 0) return 1
        return if (dataList[position] is LiveShowModel) 1 else getSpanCount()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        val viewHolder = when (viewType) {
            0 -> FKLiveAdViewHolder.create(parent)
            1 -> FKRecommendLiveListViewHolder.create(parent)
            2 -> FKFollowUserLiveTipsViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }

    /** The last page came: the footer shows its "no more" text instead of the spinner. */
    fun showEmptyView() {
        // Every footer model in dataList is set to not loading. If the list has no footer, nothing
        // changes.
        dataList.filterIsInstance<FKFooterViewModel>().forEach { it.isLoading = false }
    }
}
