/*
 * Shows or hides a profile row carrying a high-risk notice, depending on the flag in
 * ProfileHighRiskUserViewModel.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class ProfileHighRiskUserViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(item: Any?) {
        super.bindData(item)
        // Other item types leave the row unchanged.
        if (item !is ProfileHighRiskUserViewModel) return

        // The whole row is hidden when highRisk is false, but the notice text below is still set.
        itemView.visibility = if (item.highRisk) {
            View.VISIBLE
        } else {
            View.GONE
        }

        itemView.findViewById<TextView>(R.id.highRiskContentTextView).text = item.highRiskNotice
    }

    companion object {
        fun create(parent: ViewGroup) = ProfileHighRiskUserViewHolder(
            parent.inflate(R.layout.view_holder_profile_high_risk_user)
        ).apply { makeFullSpan() }
    }
}
