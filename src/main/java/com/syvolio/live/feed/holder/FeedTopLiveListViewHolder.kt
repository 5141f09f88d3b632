package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.FeedTopLiveModel
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.view_holder_feed_top_live_list.view.*

/**
 * The row of recommended lives at the top of the trend feed, one FeedTopLiveItemViewHolder cell
 * each; with no live the row takes no space.
 */
class FeedTopLiveListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    private val liveAdapter = object : FKBaseRecyclerViewAdapter() {
        init {
            modelClassList.add(LiveShowModel::class.java)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder =
                FeedTopLiveItemViewHolder.createViewHolder(parent)
    }

    init {
        itemView.feedTopLiveRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        itemView.feedTopLiveRecyclerView.adapter = liveAdapter
    }

    override fun bindData(item: Any?) {
        val lives = (item as? FeedTopLiveModel)?.list.orEmpty()
        liveAdapter.setData(lives)
        liveAdapter.notifyDataSetChanged()
        itemView.visibility = if (lives.isEmpty()) View.GONE else View.VISIBLE
        itemView.layoutParams = itemView.layoutParams?.apply {
            height = if (lives.isEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): FeedTopLiveListViewHolder {
            return FeedTopLiveListViewHolder(parent.inflate(R.layout.view_holder_feed_top_live_list))
        }
    }
}
