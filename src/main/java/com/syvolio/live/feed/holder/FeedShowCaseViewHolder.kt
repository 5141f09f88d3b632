/*
 * Displays a feed item's first image as a showcase row at full screen width, with its height
 * scaled from the image.
 */
package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.feed.model.FeedShowCaseViewModel
import kotlinx.android.synthetic.main.layout_feed_show_case.view.*

class FeedShowCaseViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView){
    override fun bindData(item: Any?) {
        if(item is FeedShowCaseViewModel){
            // With no first image, nothing on the view is changed by this bind.
            item.feedModel.imageListFirst?.let {
                // Full screen width, height scaled to the image's aspect ratio
                val params = FrameLayout.LayoutParams(itemView.context.getScreenWidth(), it.getScaleHeightByWidth(itemView.context.getScreenWidth()))
                // The params are FrameLayout ones, which fit only if the image view's parent in
                // the inflated layout is a FrameLayout. The size is set before loading so the
                // image loads into its final bounds.
                itemView.showCaseImageView.layoutParams = params
                itemView.showCaseImageView.loadImage(it)
            }
        }
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): FeedShowCaseViewHolder{
            return FeedShowCaseViewHolder(parent.inflate(R.layout.layout_feed_show_case))
        }
    }
}
