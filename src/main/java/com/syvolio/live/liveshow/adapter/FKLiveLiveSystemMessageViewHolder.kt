/*
 * Shows one system message as a row in a RecyclerView list. The holder wraps a
 * FKLiveSystemMessageLayout, and bindData gives that layout its model through the
 * systemMessageModel property.
 */
package com.syvolio.live.liveshow.adapter

import android.view.View
import android.view.ViewGroup

import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.view.comment.FKLiveSystemMessageLayout

class FKLiveLiveSystemMessageViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(model: Any?) {
        // A model or view of any other type makes binding do nothing, so the row keeps its earlier
        // content.
        if (model is FKLiveSystemMessageViewModel && itemView is FKLiveSystemMessageLayout) {
            (itemView as FKLiveSystemMessageLayout).systemMessageModel = model
        }
    }

    companion object {
        /**
         * Each call builds a new system-message layout for the parent's context, passing it the
         * compact flag.
         */
        fun create(parent: ViewGroup, compact: Boolean): FKLiveLiveSystemMessageViewHolder {
            return FKLiveLiveSystemMessageViewHolder(
                FKLiveSystemMessageLayout(
                    parent.context,
                    compact
                )
            )
        }
    }
}
