/*
 * Shows one game entrance in a list row and opens its link when tapped. create inflates the row
 * into the parent. The tap listener is set once in init and reads whichever model is bound at tap
 * time, so a recycled holder opens the current row's URL. bindData fills the views only for a
 * GameModel and leaves them as they were for any other data.
 */
package com.syvolio.live.setting.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.setting.model.GameModel
import kotlinx.android.synthetic.main.view_holder_game_entrance.view.*

/**
 * A game entrance from the server: icon, title, description and red dot; a tap opens its URL.
 */
class GameEntranceViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): GameEntranceViewHolder =
            GameEntranceViewHolder(parent.inflate(R.layout.view_holder_game_entrance))
    }

    init {
        itemView.onSingleClick {
            UrlRouter.openUrl(context = itemView.context, url = (getData() as? GameModel)?.url)
        }
    }

    override fun bindData(data: Any?) {
        if (data !is GameModel) return
        itemView.gameIconImageView.loadImage(data.icon)
        itemView.gameTitleTextView.text = data.title
        itemView.gameDescriptionTextView.text = data.description
        // A null redDot counts as false and hides the dot.
        itemView.gameRedDotView.visibility = if (data.redDot == true) View.VISIBLE else View.GONE
    }
}
