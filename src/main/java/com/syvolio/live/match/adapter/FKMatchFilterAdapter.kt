/*
 * Supplies the rows of a match filter screen: titles, a VIP guide, a location item, checkbox
 * filters, range filters and a footer. The init block registers their model classes in a fixed
 * order, and onCreateViewHolder turns a view type number into the matching holder. Every holder is
 * wired to the shared click configuration before it is returned.
 */
package com.syvolio.live.match.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.match.holder.CheckBoxMatchFilterViewHolder
import com.syvolio.live.match.holder.LocationItemViewHolder
import com.syvolio.live.match.holder.RangeMatchFilterViewHolder
import com.syvolio.live.match.holder.SettingStyleTitleViewHolder
import com.syvolio.live.match.holder.VipGuideViewHolder
import com.syvolio.live.match.model.CheckBoxMatchFilterViewModel
import com.syvolio.live.match.model.LocationItemViewModel
import com.syvolio.live.match.model.RangeMatchFilterViewModel
import com.syvolio.live.match.model.TitleViewModel
import com.syvolio.live.match.model.VipGuideViewModel

class FKMatchFilterAdapter : FKBaseRecyclerViewAdapter() {

    /**
     * The branch numbers in onCreateViewHolder line up with these positions, from 0 for
     * TitleViewModel to 5 for FKFooterViewModel, so keep both in step when adding or moving a
     * type.
     */
    init {
        modelClassList.add(TitleViewModel::class.java)
        modelClassList.add(VipGuideViewModel::class.java)
        modelClassList.add(LocationItemViewModel::class.java)
        modelClassList.add(CheckBoxMatchFilterViewModel::class.java)
        modelClassList.add(RangeMatchFilterViewModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Any type above 4 falls through to else, so 5 and any unexpected number both produce a
        // footer holder.
        val viewHolder = when (viewType) {
            0 -> {
                SettingStyleTitleViewHolder.create(parent)
            }
            1 -> {
                VipGuideViewHolder.create(parent)
            }
            2 -> {
                LocationItemViewHolder.create(parent)
            }
            3 -> {
                CheckBoxMatchFilterViewHolder.create(parent)
            }
            4 -> {
                RangeMatchFilterViewHolder.create(parent)
            }
            else -> FKFooterViewHolder.create(parent)
        }

        // This runs once for each holder RecyclerView creates, not on every rebind.
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }
}
