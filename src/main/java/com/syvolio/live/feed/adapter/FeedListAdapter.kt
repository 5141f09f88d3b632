/*
 * Gives the trend feed list a holder for each kind of row, with view types taken from the order of
 * modelClassList in init. The sensor context is passed as a function and read only when a post
 * holder is created. So a context set on the owner later reaches new holders, while holders
 * already made keep the old one.
 */
package com.syvolio.live.feed.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.feed.holder.BaseFeedViewHolder
import com.syvolio.live.feed.holder.FeedAdViewHolder
import com.syvolio.live.feed.holder.FeedShowCaseViewHolder
import com.syvolio.live.feed.holder.FeedTopLiveListViewHolder
import com.syvolio.live.feed.model.FKExpressAdModel
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.FeedShowCaseViewModel
import com.syvolio.live.liveshow.model.FeedTopLiveModel

/**
 * The trend feed's list: posts, show-case cards, the row of recommended lives, ads and the footer.
 * Post holders get the list's sensor context, read when they are created.
 */
class FeedListAdapter(private val sensorContext: () -> FeedSensorContext?) : FKBaseRecyclerViewAdapter() {

    init {
        // The indices are the view types onCreateViewHolder switches on.
        modelClassList.apply {
            add(FeedModel::class.java)
            add(FeedShowCaseViewModel::class.java)
            add(FeedTopLiveModel::class.java)
            // The ad row's model carries an ad view rendered elsewhere, which FeedAdViewHolder
            // shows.
            add(FKExpressAdModel::class.java)
            add(FKFooterViewModel::class.java)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val holder = when (viewType) {
            // If BaseFeedListFragment calls setSensorContext after the first rows are built,
            // recycled post holders keep reporting the old context.
            0 -> BaseFeedViewHolder.createViewHolder(parent).apply { setSensorContext(sensorContext()) }
            1 -> FeedShowCaseViewHolder.createViewHolder(parent)
            2 -> FeedTopLiveListViewHolder.createViewHolder(parent)
            3 -> FeedAdViewHolder.createViewHolder(parent)
            else -> FKFooterViewHolder.create(parent)
        }
        // Routes the listeners set on viewHolderConfig, such as a tap on a post, to this holder.
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
