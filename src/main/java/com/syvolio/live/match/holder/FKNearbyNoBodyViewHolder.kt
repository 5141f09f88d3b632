/*
 * Shows the empty-result cell of the nearby list and puts the model's message into its text view.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.model.NearbyNoBodyViewModel
import kotlinx.android.synthetic.main.view_holder_nearby_no_body.view.*

class FKNearbyNoBodyViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKNearbyNoBodyViewHolder {
            return FKNearbyNoBodyViewHolder(parent.inflate(R.layout.view_holder_nearby_no_body))
        }
    }

    // Items that are not a NearbyNoBodyViewModel leave the previously bound text in place, because
    // a recycled view is not cleared here.
    override fun bindData(item: Any?) {
        if (item is NearbyNoBodyViewModel) {
            itemView.noBodyTextView.text = item.message
        }
    }
}
