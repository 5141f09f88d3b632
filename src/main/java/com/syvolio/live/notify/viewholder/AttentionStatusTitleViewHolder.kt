/*
 * Binds a section title row of the attention list: create inflates the layout, and bindData copies
 * statusTitle into it.
 */
package com.syvolio.live.notify.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.notify.model.AttentionStatusTitleViewModel
import kotlinx.android.synthetic.main.view_holder_attention_status_title.view.*

/** The title above the new (unread) or the earlier followers. */
class AttentionStatusTitleViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        // The adapter may hand any model here, and only an AttentionStatusTitleViewModel sets the
        // text.
        if (data !is AttentionStatusTitleViewModel) return
        itemView.attentionStatusTitle.text = data.statusTitle
    }

    companion object {
        fun create(parent: ViewGroup): AttentionStatusTitleViewHolder {
            return AttentionStatusTitleViewHolder(parent.inflate(R.layout.view_holder_attention_status_title))
        }
    }
}
