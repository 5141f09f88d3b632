/*
 * Binds a beauty-level chip. The level decides whether the "not set" icon or the number shows.
 * Selection swaps the background drawable, the text colour and the icon variant, so the chip reads
 * as dark on yellow or white on outline. Each branch sets every property it touches, so a recycled
 * holder never keeps stale styling.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.BeautySkinViewModel
import kotlinx.android.synthetic.main.view_holder_beauty.view.*

class BeautySkinViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        // Data of any other type leaves the view as it was.
        val model = data as? BeautySkinViewModel ?: return

        // A level of 0 or an unset level shows the icon with empty text. Any other value
        // is shown through toString().
        if (model.level == null || model.level == 0) {
            itemView.noSetBeautyImageView.visibility = View.VISIBLE
            itemView.beautyLevelTextView.text = ""
        } else {
            itemView.noSetBeautyImageView.visibility = View.GONE
            itemView.beautyLevelTextView.text = model.level.toString()
        }

        if (model.itemSelected) {
            itemView.beautyLevelTextView.setBackgroundResource(R.drawable.shape_yellow_bg_thirty_corners)
            // Colours are ARGB; the Long literal needs toInt() because 0xFF… is beyond the
            // positive Int range.
            itemView.beautyLevelTextView.setTextColor(0xFF1A1A1A.toInt())
            itemView.noSetBeautyImageView.setImageResource(R.mipmap.ban_black)
        } else {
            itemView.beautyLevelTextView.setBackgroundResource(R.drawable.shape_transparent_bg_white_stroke_thirty_corners)
            itemView.beautyLevelTextView.setTextColor(0xFFFFFFFF.toInt())
            itemView.noSetBeautyImageView.setImageResource(R.mipmap.ban_white)
        }
    }

    companion object {
        fun create(parent: ViewGroup): BeautySkinViewHolder {
            return BeautySkinViewHolder(parent.inflate(R.layout.view_holder_beauty))
        }
    }
}
