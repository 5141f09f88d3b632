/*
 * Adapter whose only registered model class is String, and it shows each such item in a
 * PlaceLocationViewHolder.
 */
package com.syvolio.live.profile.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.profile.holder.PlaceLocationViewHolder

class PlaceLocationAdapter : FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(String::class.java)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        // Every view type gets this same holder, and it is wired to the shared viewHolderConfig
        // before it is returned.
        val holder = PlaceLocationViewHolder.create(parent)
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
