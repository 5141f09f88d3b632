/*
 * Binds a FrameViewModel to the shared media-edit button layout, showing the frame's name and icon
 * and whether it is selected.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.FrameViewModel
import kotlinx.android.synthetic.main.view_holder_media_edit_button.view.*

/**
 * 图片画幅: one frame ratio of the image edit list; the selected one is drawn dark.
 */
class ImageEditFrameViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): ImageEditFrameViewHolder {
            return ImageEditFrameViewHolder(parent.inflate(R.layout.view_holder_media_edit_button))
        }
    }

    override fun bindData(data: Any?) {
        // Any other data leaves the recycled view as it was.
        val model = data as? FrameViewModel ?: return
        itemView.buttonNameTextView.paint.isFakeBoldText = true
        itemView.buttonNameTextView.setTextColor(if (model.itemSelected) 0xFF1A1A1A.toInt() else 0xFFC6C6C6.toInt())
        itemView.buttonNameTextView.text = model.frameName
        // The layout is shared with other edit buttons, so the views they use are hidden and the
        // plain icon is shown.
        itemView.buttonIconAHImageView.visibility = View.GONE
        itemView.filterIntensityImageView.visibility = View.GONE
        itemView.buttonIconImageView.visibility = View.VISIBLE
        itemView.buttonIconImageView.setImageResource(model.frameImageRes)
        // Selected means dark text and a full icon; otherwise the text is light grey and the icon
        // is faded to 40%.
        itemView.buttonIconImageView.alpha = if (model.itemSelected) 1f else 0.4f
    }
}
