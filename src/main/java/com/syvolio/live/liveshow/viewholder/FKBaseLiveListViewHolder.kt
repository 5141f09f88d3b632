/*
 * Binds a live-show item into a square grid cell. It rounds the bottom corners of the shadow
 * background, sizes the cell to a third of the screen width minus spacing, and fills in the cover
 * image, user name, viewer count and optional location. The companion factory inflates the layout
 * without attaching it, and bindData then runs for each model bound.
 */
package com.syvolio.live.liveshow.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.view_holder_base_live_list.view.*

class FKBaseLiveListViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(model: Any?) {
        // Any other model type returns early, so a recycled holder keeps showing its previous
        // item.
        if (model !is LiveShowModel) return

        // background
        itemView.baseLiveListShadowView.background.apply {
            // Only a GradientDrawable background gets rounded; any other drawable keeps its shape.
            if (this is GradientDrawable) {
                val cornerSize = itemView.context.dpToPx(5).toFloat()
                // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the two bottom corners are rounded.
                cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, cornerSize, cornerSize, cornerSize, cornerSize)
            }
        }

        // size
        val screenWidth = itemView.context.getScreenWidth()
        // Three cells share the width with four 10dp gaps. For example, a 1080px screen at density
        // 3 gives (1080 - 120) / 3 = 320px per side.
        val layoutWidth = (screenWidth - itemView.context.dpToPx(10) * 4) / 3

        // Width and height are equal so the cell is square; this replaces whatever params the
        // parent assigned.
        val layoutParams = RelativeLayout.LayoutParams(layoutWidth, layoutWidth)

        itemView.layoutParams = layoutParams

        // image
        itemView.liveListCoverImageView.loadImage(model.coverImage)


        // UserName
        itemView.liveListUserNameTextView.text = model.user.name


        itemView.liveListViewCountTextView.text = model.viewerCount.toString()


        itemView.liveListLocalInfoTextView.paint.isFakeBoldText = true

        // Null or empty location uses GONE so it takes no space; VISIBLE must be restored
        // explicitly because a recycled holder may have hidden it.
        if(model.locationInfo.isNullOrEmpty()){
            itemView.liveListLocalInfoTextView.visibility = View.GONE
        }else{
            itemView.liveListLocalInfoTextView.visibility = View.VISIBLE
            itemView.liveListLocalInfoTextView.text = model.locationInfo
        }
    }

    companion object {
        fun create(parent: ViewGroup): FKBaseLiveListViewHolder {
            return FKBaseLiveListViewHolder(parent.inflate(R.layout.view_holder_base_live_list, false))
        }
    }
}
