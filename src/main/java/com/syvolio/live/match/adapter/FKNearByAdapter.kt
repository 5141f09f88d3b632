/*
 * Lays out the nearby screen on a three-column grid. User tiles and hidden-user tiles take one
 * column each, while the empty, same-city, footer and location-failure rows take a whole row.
 * Model classes are registered in init, and getSpanSize picks a width for each item from its model
 * type. onCreateViewHolder maps each type number to its holder and wires clicks.
 */
package com.syvolio.live.match.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.match.holder.FKNearbyFragmentHolder
import com.syvolio.live.match.holder.FKNearbyHideUserViewHolder
import com.syvolio.live.match.holder.FKNearbyLocationFailedViewHolder
import com.syvolio.live.match.holder.FKNearbyNoBodyViewHolder
import com.syvolio.live.match.holder.FKNearbySameCityRecommendViewHolder
import com.syvolio.live.match.model.NearbyHideUserViewModel
import com.syvolio.live.match.model.NearbyLocationFailedViewModel
import com.syvolio.live.match.model.NearbyNoBodyViewModel
import com.syvolio.live.match.model.NearbySameCityRecommendViewModel
import com.syvolio.live.match.model.NearbyUserModel

class FKNearByAdapter : MutableColumnRecyclerAdapter() {

    init {
        modelClassList.add(NearbyUserModel::class.java)
        modelClassList.add(NearbyNoBodyViewModel::class.java)
        modelClassList.add(NearbyHideUserViewModel::class.java)
        modelClassList.add(NearbySameCityRecommendViewModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
        modelClassList.add(NearbyLocationFailedViewModel::class.java)
    }

    // User cells take one column, every other item spans the whole row
    override fun getSpanSize(position: Int): Int {
        // Negative positions get width 1, so dataList is never indexed with them.
        if (position < 0) return 1
        val viewModel = dataList[position]
        // With a span count of 3, three user models fill one row, while a NearbyNoBodyViewModel
        // takes all 3 columns.
        return if (viewModel is NearbyUserModel || viewModel is NearbyHideUserViewModel) 1 else getSpanCount()
    }

    override fun getSpanCount(): Int {
        return 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Branch numbers follow the order of modelClassList, so 4 is the footer and else covers
        // NearbyLocationFailedViewModel at 5.
        val viewHolder = when (viewType) {
            0 -> FKNearbyFragmentHolder.create(parent)
            1 -> FKNearbyNoBodyViewHolder.create(parent)
            2 -> FKNearbyHideUserViewHolder.create(parent)
            3 -> FKNearbySameCityRecommendViewHolder.create(parent)
            4 -> FKFooterViewHolder.create(parent)
            else -> FKNearbyLocationFailedViewHolder.create(parent)
        }

        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }
}
