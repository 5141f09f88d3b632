/*
 * Binds a live show's host avatar and bold name into an item row. Items of any other type leave
 * the row untouched.
 */
package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.view_holder_feed_top_live_item.view.*

class FeedTopLiveItemViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is LiveShowModel) {
            itemView.liveItemUserAvatar.loadImage(item.user.avatarImage)
            // Fake bold thickens the name through the paint instead of a bold typeface, and it is
            // reapplied on each bind.
            itemView.liveItemUserName.paint.isFakeBoldText = true
            itemView.liveItemUserName.text = item.user.name
        }
    }

    companion object {
        /**
         * Inflates the item layout. The holder keeps no state beyond its views.
         */
        fun createViewHolder(parent: ViewGroup): FeedTopLiveItemViewHolder {
            return FeedTopLiveItemViewHolder(parent.inflate(R.layout.view_holder_feed_top_live_item))
        }
    }
}
