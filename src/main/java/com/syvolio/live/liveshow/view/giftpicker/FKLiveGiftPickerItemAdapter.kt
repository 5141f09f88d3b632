/*
 * Inner recycler adapter for the gift cells of one page: it registers
 * FKLiveGiftPickerItemViewModel in modelClassList and creates item holders, passing each the
 * adapter's viewHolderConfig.
 */
package com.syvolio.live.liveshow.view.giftpicker

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class FKLiveGiftPickerItemAdapter: FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(FKLiveGiftPickerItemViewModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val holder = FKLiveGiftPickerItemViewHolder.create(parent)

        holder.bindViewClickEvent(viewHolderConfig)

        return holder
    }
}
