/*
 * Binds a NearbyUserModel into a grid cell that is a third of the screen wide with a 3:4 shape,
 * showing the avatar, the name, an optional distance and the VIP icon.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup

import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.match.model.NearbyUserModel
import kotlinx.android.synthetic.main.view_holder_nearby_fragment.view.*

class FKNearbyFragmentHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): FKNearbyFragmentHolder {
            return FKNearbyFragmentHolder(
                parent.inflate(R.layout.view_holder_nearby_fragment)
            )
        }
    }

    override fun bindData(item: Any?) {
        // Items that are not NearbyUserModel are ignored.
        val model = item as? NearbyUserModel ?: return
        // Four 1dp gaps are removed before dividing by three; a 1080px screen at 3x density gives
        // (1080 - 12) / 3 = 356px.
        val width = (itemView.context.getScreenWidth() - itemView.context.dpToPx(1) * 4) /3
        itemView.layoutParams.width = width
        // The division comes before the multiplication, so the result is truncated first: 356 / 3
        // * 4 = 472, not 474.
        itemView.layoutParams.height = width / 3 * 4
        itemView.userAvatarView.loadImage(model.avatarImage)
        itemView.userNameTextView.text = model.name
        // A null or empty distance hides the view. Both branches set the visibility, so a reused
        // cell never keeps the previous user's state.
        if (model.distance.isNullOrEmpty()) {
            itemView.distanceTextView.visibility = View.GONE
        } else {
            itemView.distanceTextView.text = model.distance
            itemView.distanceTextView.visibility = View.VISIBLE
        }

        itemView.vipIconImageView.configUserVipIcon(
            model.vip, model.annualVip, SensorPosition.Unknown, VipImageView.VipIconPositionRef.Other
        )
    }
}
