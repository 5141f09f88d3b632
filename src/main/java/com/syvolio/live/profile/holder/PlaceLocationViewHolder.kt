/*
 * Binds a string to a place-location row. A trailing asterisk on the string turns on the row's
 * next indicator and is removed from the title.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_place_location.view.*

class PlaceLocationViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(model: Any?) {
        // Only String models are handled. Any other model leaves the row's indicator and title as
        // they were.
        when(model){
            is String -> {
                var title = model
                // A trailing "*" marks an entry that shows the next indicator
                if(title.endsWith("*")) {
                    itemView.placeLocationItemLayout.fkNextIndicator = true
                    // Removes just the final asterisk. For example, "Home*" becomes "Home" with
                    // the indicator on, and "*" alone gives an empty title.
                    title = title.substring(0, title.length - 1)
                } else
                    itemView.placeLocationItemLayout.fkNextIndicator = false
                itemView.placeLocationItemLayout.fkTitleText = title
            }
        }
    }

    companion object {

        fun create(parent: ViewGroup): PlaceLocationViewHolder {
            return PlaceLocationViewHolder(parent.inflate(R.layout.view_holder_place_location))
        }
    }
}
