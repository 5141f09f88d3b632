/*
 * Renders one user tile from a User model. It loads the avatar, configures the VIP icon from the
 * vip and annualVip flags, shows a marker while newMatch is true and draws the name in fake bold.
 * Models that are not a User are ignored, and the recycled view keeps its earlier content.
 */
package com.syvolio.live.chat.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.profile.model.User
import kotlinx.android.synthetic.main.view_holder_match_user_item.view.*

class MatchUserItemViewHolder(
    itemView: View
) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): MatchUserItemViewHolder {
            val view = parent.inflate(R.layout.view_holder_match_user_item)
            return MatchUserItemViewHolder(view)
        }
    }

    override fun bindData(model: Any?) {
        if (model is User) {
            itemView.apply {

                matchUserAvatarImageView.apply {
                    loadImage(model.avatarImage)
                }

                vipIconImageView.apply {
                    configUserVipIcon(
                        isVip = model.vip,
                        isAnnualVip = model.annualVip,
                        position = SensorPosition.Unknown,
                        ref = VipImageView.VipIconPositionRef.Other
                    )
                }

                // The marker follows newMatch directly. ChatFriendUserViewHolder sets this same
                // flag to false when a user is tapped, so a redraw of that item removes the
                // marker.
                newMatchUnreadTipView.visibility = if (model.newMatch) View.VISIBLE else View.GONE

                matchUserNameTextView.apply {
                    paint.isFakeBoldText = true
                    text = model.name
                }
            }
        }
    }
}
