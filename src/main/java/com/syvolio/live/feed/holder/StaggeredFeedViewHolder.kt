/*
 * Binds a FeedModel into one card of a staggered grid and ignores any other data type. The card
 * takes half the screen width. Its media frame's height comes from the first image's
 * width-to-height ratio, clamped to between 0.75 and 1. A corner icon marks video or multi-image
 * posts, venue and description lines appear only when present, and the author's avatar and name
 * are loaded last. The user-info row's top margin is captured at construction so each bind can
 * restore it.
 */
package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.fresco.FKAHImageView
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.view.RoundedFrameLayout
import com.syvolio.live.feed.model.FeedModel

/**
 * Class below is mainly used for showing content of videos or photos
 */
class StaggeredFeedViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        /**
         * Inflates the staggered feed layout that supplies every view id looked up in bindData.
         */
        fun create(parent:ViewGroup) : StaggeredFeedViewHolder {
            return StaggeredFeedViewHolder(parent.inflate(R.layout.view_holder_staggered_feed))
        }
    }

    /**
     * Read once from the freshly inflated layout, before any bind changes it; falls back to 0 when
     * the row's params are not RelativeLayout params.
     */
    private val userInfoDefaultTopMargin = (itemView.findViewById<LinearLayout>(R.id.staggeredFeedUserInfo).layoutParams as? RelativeLayout.LayoutParams)?.topMargin ?: 0

    override fun bindData(data: Any?) {
        if (data is FeedModel) {
            val frameLayout = itemView.findViewById<RoundedFrameLayout>(R.id.staggeredFeedFrameLayout)
            val radius = itemView.context.dpToPx(4)
            frameLayout.setCornerRadius(radius)
            // When there is no first image, the card's size and picture are not touched on this
            // bind.
            data.imageListFirst?.let { image ->
                //image's width / image's height
                var widthHeightRatio = image.width.toFloat() / image.height.toFloat()
                //clamp ratio between 0.75 and 1
                if (widthHeightRatio > 1.0f) {
                    // A wide image, such as 1200 by 800 with ratio 1.5, is shown square.
                    widthHeightRatio = 1.0f
                } else if (widthHeightRatio < 0.75f) {
                    // A tall image, such as 600 by 1200 with ratio 0.5, is shown at ratio 0.75.
                    widthHeightRatio = 0.75f
                }
                val parentVH = itemView.context.getScreenWidth() / 2
                // With a 1080 px screen and ratio 0.75, the card is 540 px wide and 720 px tall.
                val imageHeight = (parentVH  / widthHeightRatio).toInt()
                //set width and height
                itemView.layoutParams.width = parentVH
                itemView.findViewById<FrameLayout>(R.id.staggeredFeedFrameLayout).layoutParams.width = parentVH
                itemView.findViewById<FrameLayout>(R.id.staggeredFeedFrameLayout).layoutParams.height = imageHeight
                //set image
                itemView.findViewById<FKAHImageView>(R.id.staggeredFeedImageView).appLoad(image)
            }

            //judge videoModel or images
            if (data.video == null && data.imageListCount <= 1) {
                // Hidden only for a post with no video and at most one image.
                itemView.findViewById<ImageView>(R.id.staggeredFeedTypeIcon).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.staggeredFeedTypeIcon).visibility = View.VISIBLE
                // Video takes precedence, so a post with both a video and several images shows the
                // play icon.
                val typeIcon = if (data.video != null) R.mipmap.icon_video_play else R.mipmap.icon_multi_images
                itemView.findViewById<ImageView>(R.id.staggeredFeedTypeIcon).setImageResource(typeIcon)
            }

            //define textView effect
            val locationPaint = itemView.findViewById<TextView>(R.id.staggeredFeedLocation).paint
            locationPaint.isFakeBoldText = true
            itemView.findViewById<TextView>(R.id.staggeredFeedLocation).paint.shader
            val descriptionPaint = itemView.findViewById<TextView>(R.id.staggeredFeedDescription).paint
            descriptionPaint.isFakeBoldText = true
            //judge venue
            if (data.venue != null) {
                itemView.findViewById<TextView>(R.id.staggeredFeedLocation).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.staggeredFeedLocation).text = data.venue
            } else {
                itemView.findViewById<TextView>(R.id.staggeredFeedLocation).visibility = View.GONE
            }
            //judge description
            if (data.description != null) {
                // Showing a description tightens the user-info row's top margin to 4 dp, and the
                // else branch restores the captured default so a recycled card does not keep the
                // tighter margin.
                itemView.findViewById<TextView>(R.id.staggeredFeedDescription).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.staggeredFeedDescription).text = data.description
                (itemView.findViewById<LinearLayout>(R.id.staggeredFeedUserInfo).layoutParams as? RelativeLayout.LayoutParams)?.topMargin = itemView.context.dpToPx(4)
            } else {
                itemView.findViewById<TextView>(R.id.staggeredFeedDescription).visibility = View.GONE
                (itemView.findViewById<LinearLayout>(R.id.staggeredFeedUserInfo).layoutParams as? RelativeLayout.LayoutParams)?.topMargin = userInfoDefaultTopMargin
            }
            //load userInfo
            itemView.findViewById<FKAHImageView>(R.id.staggeredFeedUserAvatar).appLoad(data.user.avatarImage, R.mipmap.default_avatar)
            itemView.findViewById<TextView>(R.id.staggeredFeedUserName).text = data.user.name
        }
    }
}
