package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.MediaEditButtonViewModel
import kotlinx.android.synthetic.main.view_holder_media_edit_button.view.*

/**
 * 编辑功能按钮: icon and name of one edit button.
 */
class MediaEditButtonViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): MediaEditButtonViewHolder {
            return MediaEditButtonViewHolder(parent.inflate(R.layout.view_holder_media_edit_button))
        }
    }

    override fun bindData(data: Any?) {
        val model = data as? MediaEditButtonViewModel ?: return
        itemView.buttonNameTextView.paint.isFakeBoldText = true
        itemView.buttonNameTextView.setTextColor(0xFF1A1A1A.toInt())
        itemView.buttonNameTextView.text = model.buttonName
        itemView.buttonIconAHImageView.visibility = View.GONE
        itemView.filterIntensityImageView.visibility = View.GONE
        itemView.buttonIconImageView.visibility = View.VISIBLE
        itemView.buttonIconImageView.setImageResource(model.buttonIconRes)
    }
}
