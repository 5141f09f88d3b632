/*
 * Every row, whatever its view type, gets a FeedHashtagHolder whose click events are wired to the
 * base adapter's viewHolderConfig before the holder is returned.
 */
package com.syvolio.live.mediapicker.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.holder.FeedHashtagHolder

class FeedTagPickerAdapter : FKBaseRecyclerViewAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val viewHolder = FeedHashtagHolder.create(parent)
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }

}
