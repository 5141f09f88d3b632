package com.syvolio.live.vip.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class VipPurchaseGuideViewPagerAdapter : FKBaseRecyclerViewAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return VipPurchaseGuidePagerViewHolder.create(parent)
    }

    // Practically endless so the pager can loop through the items
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: FKBaseRecyclerViewHolder, position: Int) {
        val realPosition = toRealPosition(position)
        // On an empty list toRealPosition returns 0, so this range check is what stops an
        // out-of-bounds read.
        if (realPosition >= 0 && realPosition < dataList.size) {
            holder.setData(dataList[realPosition])
        }
    }

    // The number of pages before the pager loops
    val realItemCount: Int
        get() = dataList.size

    // Maps a looping pager position onto an index of the data list
    fun toRealPosition(position: Int): Int =
        if (position < 0) {
            // Negative positions fall back to the first item.
            0
        } else if (dataList.size > 0) {
            // With 3 items, pager position 7 maps to index 1.
            position % dataList.size
        } else {
            0
        }
}
