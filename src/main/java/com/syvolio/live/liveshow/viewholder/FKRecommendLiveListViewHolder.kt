/*
 * Binds a live show into a square recommendation card. The card size comes from the screen width,
 * then the cover, a shadow with rounded bottom corners, title, host name, viewer count and an
 * optional tag icon are filled in.
 */
package com.syvolio.live.liveshow.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.*
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.view_holder_recommend_live_list.view.*

class FKRecommendLiveListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is LiveShowModel) {
            // Two square cards per row with 10dp gaps on both sides and between them
            val cardWidth = (itemView.context.getScreenWidth() - itemView.context.dpToPx(
                10
            ) * 3) / 2
            // Replacing the layout params fixes width and height to one value; for example, a
            // 1080px screen with 10dp equal to 30px gives (1080 - 90) / 2 = 495px square.
            itemView.layoutParams = RelativeLayout.LayoutParams(cardWidth, cardWidth)
            itemView.recommendLiveCoverImageView.loadImage(item.coverImage)

            // The safe cast yields null when the background is not a GradientDrawable, and then no
            // corners are set.
            val drawable = itemView.recommendLiveShadowView.background as? GradientDrawable
            val radius = itemView.context.dpToPx(3).toFloat()
            // Round only the bottom corners of the shadow
            drawable?.cornerRadii =
                floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)

            itemView.recommendLiveTitleTextView.text = item.title
            itemView.recommendUserNameTextView.text = item.user.name
            itemView.recommendLiveViewCountTextView.text = item.viewerCount.toString()
            if (item.deco == null) {
                // INVISIBLE rather than GONE keeps the tag's space in the layout when there is no
                // decoration.
                itemView.recommendLiveTagImageView.visibility = View.INVISIBLE
            } else {
                itemView.recommendLiveTagImageView.visibility = View.VISIBLE
                itemView.recommendLiveTagImageView.loadImage(item.deco.iconImage)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): FKRecommendLiveListViewHolder {
            return FKRecommendLiveListViewHolder(
                parent.inflate(
                    R.layout.view_holder_recommend_live_list
                )
            )
        }
    }
}
