/*
 * Shows one gift message as a row in a RecyclerView list. The holder wraps a
 * FKLiveGiftMessageLayout, and bindData passes the row's model to that layout.
 */
package com.syvolio.live.liveshow.adapter

import android.view.View
import android.view.ViewGroup

import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.view.comment.FKLiveGiftMessageLayout

class FKLiveLiveGiftMessageViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(model: Any?) {
        // The row is updated only when the model is a FKLiveGiftMessageViewModel and the view is
        // the gift layout. Any other pairing is ignored, and the row keeps whatever it showed
        // before.
        if (model is FKLiveGiftMessageViewModel && itemView is FKLiveGiftMessageLayout) {
            (itemView as FKLiveGiftMessageLayout).setGiftMessageViewModel(model)
        }
    }

    companion object {
        /**
         * The compact flag goes straight into the layout's constructor. A holder built here always
         * wraps a new gift layout, so its view passes the check in bindData.
         */
        fun create(parent: ViewGroup, compact: Boolean): FKLiveLiveGiftMessageViewHolder {
            return FKLiveLiveGiftMessageViewHolder(
                FKLiveGiftMessageLayout(
                    parent.context,
                    compact
                )
            )
        }
    }
}
