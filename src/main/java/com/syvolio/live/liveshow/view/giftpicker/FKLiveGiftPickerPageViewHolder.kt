/*
 * Each page holder owns a nested adapter for its grid, created once with the holder and refilled
 * in bindData when the holder is reused. A tap posts FKLiveGiftPickerItemClickEvent on the default
 * EventBus with the gift's item id. The holder therefore keeps no selection state of its own.
 */
package com.syvolio.live.liveshow.view.giftpicker

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_live_gift_picker_page.view.*
import org.greenrobot.eventbus.EventBus

/**
 * One picker page: its gifts in a grid of four columns; a tap on a gift posts
 * FKLiveGiftPickerItemClickEvent for the picker to mark it.
 */
class FKLiveGiftPickerPageViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    private val itemAdapter = FKLiveGiftPickerItemAdapter()

    init {
        itemView.liveGiftPickerItemRecyclerView.adapter = itemAdapter
        itemAdapter.viewHolderConfig.setOnItemClickListener {
            (it as? FKLiveGiftPickerItemViewModel)?.let { item ->
                EventBus.getDefault().post(FKLiveGiftPickerItemClickEvent(item.gift.itemId))
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): FKLiveGiftPickerPageViewHolder {
            return FKLiveGiftPickerPageViewHolder(parent.inflate(R.layout.view_holder_live_gift_picker_page))
        }
    }

    override fun bindData(data: Any?) {
        // Data of any other type leaves the previous page's gifts in the grid.
        if (data is FKLiveGiftPickerPageViewModel) {
            itemAdapter.setData(data.onePageGiftList)
            // The whole list is replaced at once, so the whole grid is redrawn.
            itemAdapter.notifyDataSetChanged()
        }
    }
}
