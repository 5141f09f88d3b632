/*
 * Shows a region list in which title rows and region rows share one RecyclerView, and attaches the
 * adapter's shared click configuration to every holder it creates.
 */
package com.syvolio.live.match.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.holder.AreaListViewHolder
import com.syvolio.live.match.holder.SettingStyleTitleViewHolder
import com.syvolio.live.match.model.RegionModel
import com.syvolio.live.match.model.TitleViewModel

class AreaListAdapter : FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(TitleViewModel::class.java)
        modelClassList.add(RegionModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val viewHolder = when (viewType) {
            // Type 0 lines up with TitleViewModel, which is registered first; any other type gets
            // the region holder, and that holder also receives this adapter.
            0 -> SettingStyleTitleViewHolder.create(parent)
            else -> AreaListViewHolder.create(parent, this)
        }

        viewHolder.bindViewClickEvent(viewHolderConfig)

        return viewHolder
    }
}
