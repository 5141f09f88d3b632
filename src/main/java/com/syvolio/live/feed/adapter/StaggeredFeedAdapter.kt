/*
 * Shows feed cards and one trailing footer in a staggered grid. View type 0 gets a feed card
 * holder and any other type gets a footer holder. When the footer is attached, it is stretched
 * across every column.
 */
package com.syvolio.live.feed.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.feed.holder.StaggeredFeedViewHolder
import com.syvolio.live.feed.model.FeedModel

class StaggeredFeedAdapter : FKBaseRecyclerViewAdapter() {
    init {
        // Registers the model classes this list holds: feed posts and the footer row.
        modelClassList.add(FeedModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
    }

    override fun onViewAttachedToWindow(holder: FKBaseRecyclerViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only footer holders span all columns. If the layout params are not
        // StaggeredGridLayoutManager ones, as happens under another layout manager, the cast gives
        // null and nothing changes.
        if (holder is FKFooterViewHolder) {
            val layoutParams = holder.itemView.layoutParams
            val layoutManagerParams =
                layoutParams as? StaggeredGridLayoutManager.LayoutParams
            layoutManagerParams?.let {
                it.isFullSpan = true
            }
        }
    }

    /** The footer, when the list ends with one. */
    fun footerModel(): FKFooterViewModel? = dataList.lastOrNull() as? FKFooterViewModel

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) : FKBaseRecyclerViewHolder {
        return when (viewType) {
            0 -> StaggeredFeedViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }.apply {
            // Every new holder, feed or footer, gets the shared click config that
            // StaggeredFeedFragment fills with its item and header click listeners.
            bindViewClickEvent(this@StaggeredFeedAdapter.viewHolderConfig)
        }
    }
}
