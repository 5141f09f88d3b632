package com.syvolio.live.feed.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.feed.holder.BaseFeedViewHolder
import com.syvolio.live.feed.holder.HashTagHeaderViewHolder
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.mediapicker.model.HashTag

/**
 * A plain list of posts (the hashtag's posts, the posts of a detail pager), with the hashtag's
 * header on top when there is one, the footer while more may load and the empty prompt.
 */
class FeedPostListAdapter(private val sensorContext: FeedSensorContext?) : FKBaseRecyclerViewAdapter() {

    init {
        // The indices are the view types onCreateViewHolder switches on.
        modelClassList.apply {
            add(FeedModel::class.java)
            add(HashTag::class.java)
            add(FKFooterViewModel::class.java)
            add(FKEmptyViewModel::class.java)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val holder = when (viewType) {
            0 -> BaseFeedViewHolder.createViewHolder(parent).apply { setSensorContext(sensorContext) }
            1 -> HashTagHeaderViewHolder.createViewHolder(parent)
            2 -> FKFooterViewHolder.create(parent)
            else -> FKEmptyListViewHolder.create(parent)
        }
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
