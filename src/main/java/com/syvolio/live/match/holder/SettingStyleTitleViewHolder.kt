/*
 * Binds a section title row: sets the title text and shows or clears the icon after it according
 * to showIcon.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.model.TitleViewModel

class SettingStyleTitleViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        if (data is TitleViewModel) {
            itemView.findViewById<TextView>(R.id.titleTextView).text = data.title

            if (data.showIcon) {
                itemView.findViewById<ImageView>(R.id.titleAfterIconImageView).setImageResource(R.mipmap.aplus_logo)
            } else {
                // Clearing the image stops a recycled row from keeping the icon from an earlier
                // bind.
                itemView.findViewById<ImageView>(R.id.titleAfterIconImageView).setImageBitmap(null)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): SettingStyleTitleViewHolder {
            return SettingStyleTitleViewHolder(parent.inflate(R.layout.view_holder_setting_style_title))
        }
    }
}
