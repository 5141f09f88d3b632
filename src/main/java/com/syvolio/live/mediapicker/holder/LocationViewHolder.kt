package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.Location
import kotlinx.android.synthetic.main.view_holder_feed_location.view.*

/**
 * One suggested place on the publish screen, shown by its name.
 */
class LocationViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        val location = data as? Location ?: return
        itemView.locationNameTextView.text = location.name
    }

    companion object {
        fun create(parent: ViewGroup): LocationViewHolder {
            return LocationViewHolder(parent.inflate(R.layout.view_holder_feed_location))
        }
    }
}
