/*
 * Provides a holder that only shows the static location-failed layout; it declares no bindData
 * override, so binding adds nothing beyond the base class.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class FKNearbyLocationFailedViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKNearbyLocationFailedViewHolder {
            return FKNearbyLocationFailedViewHolder(parent.inflate(R.layout.view_holder_nearby_location_failed))
        }
    }

}
