/*
 * Binds one entry of the media-edit filter list. Each bindData call takes an item, and only
 * FilterViewModel items change the views. It writes the name, text colour and thumbnail from the
 * model, hides the plain icon view in favour of the image-loader view, and toggles the intensity
 * badge from the selection state and filter type. The visibility of every view it touches is set
 * on each branch, so a recycled holder keeps no stale visibility from its previous item.
 */
package com.syvolio.live.mediapicker.holder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.mediapicker.model.FilterViewModel
import kotlinx.android.synthetic.main.view_holder_media_edit_button.view.*

/**
 * 滤镜列表
 */

class MediaEditFilterViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        /**
         * Factory the adapter calls. The inflated layout must contain every synthetic view id that
         * bindData uses.
         */
        fun create(parent: ViewGroup): MediaEditFilterViewHolder {
            return MediaEditFilterViewHolder(parent.inflate(R.layout.view_holder_media_edit_button))
        }
    }

    // Data of any other type is ignored, and the views keep whatever the previous bind left.
    override fun bindData(data: Any?) {
        if (data is FilterViewModel) {
            itemView.buttonNameTextView.paint.isFakeBoldText = true

            // Both branches set a colour: near-black when selected, light grey otherwise. Without
            // the else branch, a recycled holder would keep the previous item's colour.
            itemView.buttonNameTextView.setTextColor(
                if (data.itemSelected)
                    0xFF1A1A1A.toInt()
                else
                    0xFFC6C6C6.toInt()
            )

            itemView.buttonNameTextView.text = data.filterName

            // The plain icon view is always hidden, and the thumbnail goes into the image-loader
            // view instead.
            itemView.buttonIconImageView.visibility = View.GONE

            itemView.buttonIconAHImageView.loadImage(
                ImageLoaderOptions(
                localImageResId = data.filterImageRes
            ))

            // The intensity badge is shown only on the selected filter, and it is always hidden
            // for the original filter.
            if (data.checkFilterTypeIsNotOriginalImage()) {
                if (data.itemSelected) {
                    // A new rounded background is built on each selected bind: black with
                    // withAlpha(0.7f) applied, and a corner radius of 70dp converted to pixels.
                    val shape = GradientDrawable().apply {
                        setColor(0xFF000000.toInt().withAlpha(0.7f))
                        cornerRadius = itemView.context.dpToPx(70).toFloat()
                    }
                    itemView.filterIntensityImageView.background = shape
                    itemView.filterIntensityImageView.visibility = View.VISIBLE
                } else {
                    itemView.filterIntensityImageView.visibility = View.GONE
                }
            } else {
                itemView.filterIntensityImageView.visibility = View.GONE
            }
        }
    }
}
