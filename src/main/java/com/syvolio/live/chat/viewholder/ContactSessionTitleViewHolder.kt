/*
 * Renders a section title row in the contact session list. bindData accepts only a
 * ContactSessionTitleViewModel, sets its titleText and draws it with fake bold on the paint. Any
 * other model leaves the recycled view showing whatever it displayed before.
 */
package com.syvolio.live.chat.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.chat.model.ContactSessionTitleViewModel
import kotlinx.android.synthetic.main.view_holder_contact_session_title.view.*

class ContactSessionTitleViewHolder(
    itemView: View
) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): ContactSessionTitleViewHolder {
            val view = parent.inflate(R.layout.view_holder_contact_session_title)
            return ContactSessionTitleViewHolder(view)
        }
    }

    override fun bindData(model: Any?) {
        if (model is ContactSessionTitleViewModel) {
            itemView.contactSessionTitleView.apply {
                paint.isFakeBoldText = true
                text = model.titleText
            }
        }
    }
}
