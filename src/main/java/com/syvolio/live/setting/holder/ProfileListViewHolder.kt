/*
 * Shows one fixed setting row and runs its onClick when tapped. The listener is set once in init
 * and looks up the bound model only at tap time, so rebinding a recycled holder changes what runs.
 * With no ProfileListViewModel bound, a tap does nothing.
 */
package com.syvolio.live.setting.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.setting.model.ProfileListViewModel
import kotlinx.android.synthetic.main.view_holder_profile_list.view.*

/**
 * A fixed row of the setting page: a tap runs the row's onClick.
 */
class ProfileListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): ProfileListViewHolder =
            ProfileListViewHolder(parent.inflate(R.layout.view_holder_profile_list))
    }

    init {
        itemView.onSingleClick { (getData() as? ProfileListViewModel)?.onClick?.invoke() }
    }

    override fun bindData(data: Any?) {
        if (data !is ProfileListViewModel) return
        itemView.profileListIconImageView.setImageResource(data.iconResId)
        itemView.profileListLabelTextView.text = data.label
        // These rows never show a red dot, and hiding it on each bind means a recycled view cannot
        // keep one.
        itemView.profileListRedDotView.visibility = View.GONE
    }
}
