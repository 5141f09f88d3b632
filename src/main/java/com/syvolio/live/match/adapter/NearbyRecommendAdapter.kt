/*
 * Lists nearby recommendations with a single holder type, whatever viewType is passed, and
 * attaches the shared click configuration to each holder as it is created.
 */
package com.syvolio.live.match.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.holder.FKNearbyRecommendItemViewHolder

class NearbyRecommendAdapter : FKBaseRecyclerViewAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return FKNearbyRecommendItemViewHolder.create(parent).apply {
            bindViewClickEvent(viewHolderConfig)
        }
    }
}
