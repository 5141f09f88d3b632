/*
 * Shows a quick-message string as an icon when emoJiCodeToIcon maps it to a resource, and as plain
 * text otherwise.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup

import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.chat.model.emoJiCodeToIcon
import kotlinx.android.synthetic.main.view_holder_match_quick_message.view.*

class FKMatchQuickMessageViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKMatchQuickMessageViewHolder {
            return FKMatchQuickMessageViewHolder(
                parent.inflate(R.layout.view_holder_match_quick_message)
            )
        }
    }

    override fun bindData(item: Any?) {
        // Items that are not Strings are ignored.
        val model = item as? String ?: return
        // A result of -1 means the code has no icon, so the string is shown as text.
        if (emoJiCodeToIcon(model) != -1) {
            itemView.imageMessageView.setImageResource(emoJiCodeToIcon(model))
            // Each branch clears the other view, so a reused holder does not keep the previous
            // message's image or text.
            itemView.textMessageView.text = ""
        } else {
            itemView.imageMessageView.setImageDrawable(null)
            itemView.textMessageView.text = model
        }
    }

}
