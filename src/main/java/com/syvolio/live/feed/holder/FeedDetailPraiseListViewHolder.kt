package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.imageloader.RoundCornerModel
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.feed.model.FeedDetailPraiseListViewModel
import kotlinx.android.synthetic.main.view_holder_feed_detail_praise_list.view.*

class FeedDetailPraiseListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is FeedDetailPraiseListViewModel) {
            val listCount = item.list.size
            if (listCount > 0) {
                itemView.detailPraiseListLayout.visibility = View.VISIBLE
                // The arrow is measured by hand because its width is needed before layout has run.
                // AT_MOST with the screen width lets the arrow take its natural width.
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(itemView.context.getScreenWidth(), View.MeasureSpec.AT_MOST)
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(itemView.context.getScreenHeight(), View.MeasureSpec.EXACTLY)
                itemView.arrowImageView.measure(widthMeasureSpec, heightMeasureSpec)

                val arrowMeasuredWidth = itemView.arrowImageView.measuredWidth
                val imageWidth = itemView.context.dpToPx(34)
                val imageMargin = itemView.context.dpToPx(3)
                val normalPadding = itemView.context.dpToPx(9)

                // Number of avatars that fit beside the arrow, capped by the list size
                val showCount = Math.min((itemView.context.getScreenWidth() - arrowMeasuredWidth - 2 * normalPadding) / (imageWidth + 2 * imageMargin), listCount) - 1

                // showCount is the last index, not a count. E.g. 1080px screen, 60px arrow, 27px
                // padding, 102px image, 9px margin: (1080-60-54)/120 = 8, min with 5 items gives
                // 5, so indices 0..4. Below zero means no avatar fits.
                // A rebind (the likers changed) starts from no avatars.
                itemView.detailPraiseUserListLayout.removeAllViews()
                // The section stays visible but holds no avatars when not even one fits.
                if (showCount < 0) {
                    return
                }
                for (i in 0..showCount) {
                    val layoutParams = RelativeLayout.LayoutParams(imageWidth, imageWidth)
                    layoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    if (i != 0) {
                        // Each avatar gets id index+1 below, so id i is the previous avatar at
                        // index i-1. Ids start at 1 because RelativeLayout reads an anchor of 0 as
                        // no rule.
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, i)
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }

                    val imageView = ImageLoaderView(itemView.context).apply {
                        // Avatars are drawn round, with a circle placeholder until the image
                        // loads.
                        loadImage(item.list[i].avatarImage, ImageLoaderOptions(
                                placeHolderResId = R.mipmap.icon_placeholder_circle_avatar,
                                cornerRadius = RoundCornerModel(true)))
                        setLayoutParams(layoutParams)
                        setId(i + 1)
                    }
                    itemView.detailPraiseUserListLayout.addView(imageView)
                }
            } else {
                // Hidden when there are no likers. The VISIBLE set above restores the section on a
                // later bind that has likers.
                itemView.detailPraiseListLayout.visibility = View.GONE
            }
        }
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): FeedDetailPraiseListViewHolder {
            return FeedDetailPraiseListViewHolder(parent.inflate(R.layout.view_holder_feed_detail_praise_list))
        }
    }
}
