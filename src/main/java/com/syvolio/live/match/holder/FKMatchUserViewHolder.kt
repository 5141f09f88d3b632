/*
 * Wraps an inflated match-user card. It does not extend a RecyclerView holder. create sizes the
 * card once and caches the height in LocalStore.cardHeight, and every later instance reuses that
 * height for its shadowView. bindModel stores the model and registers rootLayout's
 * dataChangeCallback, so fillView runs again whenever rootLayout invokes that callback.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup

import com.syvolio.live.R
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.match.model.MatchUserViewModel
import com.syvolio.live.match.event.MatchJumpProfileEvent
import kotlinx.android.synthetic.main.layout_match_user_new.view.*

import org.greenrobot.eventbus.EventBus

class FKMatchUserViewHolder(val itemView: View) {

    companion object {
        fun create(parent: ViewGroup): FKMatchUserViewHolder {
            val viewHolder = FKMatchUserViewHolder(parent.inflate(R.layout.layout_match_user_new))
            // Zero means the height has not been computed yet, so the calculation runs only until
            // one value has been stored.
            if (LocalStore.cardHeight == 0) {
                val maxHeight = Size.getCustomHeight() - parent.context.getStatusBarHeight() - parent.context.dpToPx(104)
                // The card is the screen width minus 30dp, at 16:9 in integer maths; a 1080px
                // screen at 3x density gives (1080 - 90) * 16 / 9 = 1760.
                val heightWith916  = (viewHolder.itemView.context.getScreenWidth() - viewHolder.itemView.context.dpToPx(30)) * 16 / 9
                val heightWith3to2 = (viewHolder.itemView.context.getScreenWidth() - viewHolder.itemView.context.dpToPx(30)) * 3 / 2

                //卡片高度取16:9的高度与可用高度中较小的一个
                LocalStore.cardHeight = if (heightWith916 < maxHeight) {
                    heightWith916
                } else {
                    maxHeight
                }
                // The 30dp is removed after the smaller height is chosen, so in the example above
                // a 1760px pick is stored as 1670.
                LocalStore.cardHeight -= viewHolder.itemView.context.dpToPx(30)
            }
            viewHolder.itemView.shadowView.layoutParams.height = LocalStore.cardHeight
            return viewHolder
        }
    }

    var position: Int? = null
    var model: Any? = null

    fun getProfileCardState() = itemView.profileCardView.getCardState()

    fun bindModel(model: Any?) {
        this.model = model
        // Each bind replaces the previous callback, so only the latest model is refilled.
        itemView.rootLayout.dataChangeCallback = {
            fillView()
        }
        fillView()
    }

    fun fillView() {
        // Models of any other type leave the card unchanged.
        if (model is MatchUserViewModel) {
            val user = (model as MatchUserViewModel).recommendModel.user
            // The user's name is stored as the root layout's tag.
            itemView.rootLayout.tag = user.name
            itemView.profileCardView.bindUser(user)
            itemView.profileCardView.setCorner(itemView.context.dpToPx(15))

            if ((model as MatchUserViewModel).recommendModel.user.onlineShowOpen) {
                position?.toInt()
            }
            itemView.profileCardView.setMenuClick {
                // The event carries no data, so subscribers receive no information about which
                // user was tapped.
                EventBus.getDefault().post(MatchJumpProfileEvent())
            }
        }
    }
}
