/*
 * Outer adapter for the gift pager: each item is an FKLiveGiftPickerPageViewModel holding up to
 * eight gifts, drawn by FKLiveGiftPickerPageViewHolder.
 */
package com.syvolio.live.liveshow.view.giftpicker

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class FKLiveGiftPickerPageAdapter: FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(FKLiveGiftPickerPageViewModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return FKLiveGiftPickerPageViewHolder.create(parent)
    }
}
