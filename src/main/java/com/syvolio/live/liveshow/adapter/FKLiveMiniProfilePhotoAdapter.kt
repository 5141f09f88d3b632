/*
 * Adapter that shows MiniProfilePopularFeedModel items as photo rows. All of its rows use the same
 * holder type.
 */
package com.syvolio.live.liveshow.adapter

import android.view.ViewGroup

import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.MiniProfilePopularFeedModel
import com.syvolio.live.liveshow.viewholder.FKLiveMiniProfilePhotoViewHolder

class FKLiveMiniProfilePhotoAdapter : FKBaseRecyclerViewAdapter() {

    init {
        // MiniProfilePopularFeedModel is the only model class registered here.
        modelClassList.add(MiniProfilePopularFeedModel::class.java)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        // viewType is not read, so every row gets a photo holder.
        val viewHolder = FKLiveMiniProfilePhotoViewHolder.create(parent)
        // Clicks are wired to the adapter's viewHolderConfig before the holder is returned.
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }
}
