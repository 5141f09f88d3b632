/*
 * Gives the post detail list a holder for each kind of row. The order of modelClassList in init
 * sets the view type of each model, and onCreateViewHolder builds the holder for that type. The
 * post holder gets the praise listener and the sensor context and params from the constructor.
 * Each holder is bound to the adapter's shared viewHolderConfig.
 */
package com.syvolio.live.feed.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.feed.holder.FeedDetailCommentViewHolder
import com.syvolio.live.feed.holder.FeedDetailNoCommentViewHolder
import com.syvolio.live.feed.holder.FeedDetailPraiseListViewHolder
import com.syvolio.live.feed.holder.FeedDetailViewHolder
import com.syvolio.live.feed.holder.FeedPraiseListListener
import com.syvolio.live.feed.model.FeedDetailNoCommentModel
import com.syvolio.live.feed.model.FeedDetailPraiseListViewModel
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.PostCommentModel

/**
 * The post detail's list: the post, the row of its likers, then its comments (or the no-comment
 * row) and the footer while more comments may load.
 */
class FeedDetailAdapter(
    private val feedPraiseListListener: FeedPraiseListListener,
    private val sensorContext: FeedSensorContext?,
    private val sensorParams: Map<String, Any>?
) : FKBaseRecyclerViewAdapter() {

    init {
        // The indices are the view types onCreateViewHolder switches on.
        modelClassList.apply {
            add(FeedModel::class.java)
            add(FeedDetailPraiseListViewModel::class.java)
            add(PostCommentModel::class.java)
            add(FeedDetailNoCommentModel::class.java)
            // FKFooterViewModel is at index 4 and falls to the else branch below; if the list is
            // reordered, the when must be changed to match.
            add(FKFooterViewModel::class.java)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val holder = when (viewType) {
            // Only the post holder gets the listener and sensor data; they are fixed when the
            // adapter is built.
            0 -> FeedDetailViewHolder.createDetailViewHolder(parent, feedPraiseListListener, sensorContext, sensorParams)
            1 -> FeedDetailPraiseListViewHolder.createViewHolder(parent)
            2 -> FeedDetailCommentViewHolder.createViewHolder(parent)
            3 -> FeedDetailNoCommentViewHolder.createViewHolder(parent)
            else -> FKFooterViewHolder.create(parent)
        }
        // Binding here lets the click listeners set on viewHolderConfig, before or after this
        // point, reach every row.
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
