/*
 * Puts a ready-made express ad view into this row's feedAdView container. bindData first takes the
 * ad's view out of the FrameLayout that last held it, so the same view can move between recycled
 * rows.
 */
package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.feed.model.FKExpressAdModel
import kotlinx.android.synthetic.main.view_holder_feed_ad.view.*

class FeedAdViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is FKExpressAdModel) {
            // Clears whatever ad an earlier bind left in this recycled row.
            itemView.feedAdView.removeAllViews()
            // Detach the ad view from any previous container before re-adding it
            (item.view?.parent as? FrameLayout)?.removeAllViews()
            // An Android view may have only one parent, so this add relies on the detach above
            // having freed the view.
            itemView.feedAdView.addView(item.view)
        }
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): FeedAdViewHolder {
            return FeedAdViewHolder(parent.inflate(R.layout.view_holder_feed_ad))
        }
    }
}
