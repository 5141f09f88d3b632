/*
 * Shows the live-status profile row only when its view model's onlineShowOpen flag is true, and
 * otherwise hides the whole row.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class ProfileLiveStatusViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(item: Any?) {
        super.bindData(item)
        // Other item types return before visibility is touched, so the row keeps its previous
        // visibility.
        if (item !is ProfileLiveStatusViewModel) return

        itemView.visibility = if (item.onlineShowOpen) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup) = ProfileLiveStatusViewHolder(
            parent.inflate(R.layout.view_holder_profile_live_status)
        ).apply { makeFullSpan() }
    }
}
