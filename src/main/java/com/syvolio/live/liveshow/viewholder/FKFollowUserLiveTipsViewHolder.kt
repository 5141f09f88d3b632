/*
 * Shows a tip row counting followed users who are live, which can expand into a horizontal list of
 * avatars. The nested adapter is created lazily and wired up in init, so it exists before any
 * bind. bindData then switches between the expanded and collapsed styles from showFollowList, sets
 * the count text and replaces the adapter's whole list. Tapping an avatar whose item is a
 * LiveShowModel opens the viewer activity with Follow as the open source.
 */
package com.syvolio.live.liveshow.viewholder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.decoration.ExtraSpacingDecoration
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel
import com.syvolio.live.liveshow.activity.LiveshowOpenSource
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.view_holder_live_show_follow_tips.view.*

class FKFollowUserLiveTipsViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    // Lazy, but first accessed in init when assigned to the RecyclerView, so the click listener is
    // set before any avatar is bound.
    private val userAdapter by lazy {
        FollowLiveShowAdapter().apply {
            // The listener is stored on this adapter's viewHolderConfig, the same object
            // FollowLiveShowAdapter hands to every avatar holder it creates.
            viewHolderConfig.setOnItemClickListener {
                // Only LiveShowModel items react; clicks on any other item type do nothing.
                when(it) {
                    is LiveShowModel -> FKLiveForViewerActivity.start(
                        itemView.context,
                        FKLiveForViewerViewModel(
                            it,
                            LiveshowOpenSource.Follow,
                            SensorsLogLiveShow.EnterLiveShowSource.LiveShowEnterFollow.source,
                            SensorScene.Live
                        )
                    )
                }
            }
        }
    }

    // Runs once per holder, so this setup is not repeated on every bind.
    init {
        itemView.followUserLiveListTips.paint.isFakeBoldText = true

        itemView.followUserLiveRecyclerView.apply {
            adapter = userAdapter
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // Added once here; calling addItemDecoration in bindData would stack another
            // decoration on each bind.
            addItemDecoration(ExtraSpacingDecoration(
                itemView.context.dpToPx(5),
                0,
                itemView.context.dpToPx(5),
                0,
                itemView.context.dpToPx(5)
            ))
        }
    }

    override fun bindData(model: Any?) {
        // Other model types leave the row as it was last bound.
        if (model !is FollowUserLiveTipsViewModel) return

        setExpanded(model.showFollowList)

        // The count is the list size, so three users pass 3 as the format argument.
        itemView.followUserLiveListTips.text = itemView.context.getString(R.string.followed_user_on_liveshow_tips, model.userList.size)

        // The whole list is cleared and refilled, and notifyDataSetChanged redraws every avatar
        // with no diffing.
        userAdapter.apply {
            dataList.clear()
            dataList.addAll(model.userList)
            notifyDataSetChanged()
        }
    }

    // Collapsed shows the rounded red background, an end arrow, white text and a hidden list;
    // expanded removes the background and icon, uses 0xffa9a9a9 text and shows the list.
    private fun setExpanded(expanded: Boolean) {
        itemView.followUserLiveListTips.apply {
            // Resource 0 clears the background.
            setBackgroundResource(if (expanded) 0 else R.drawable.shape_red_bg_thirty_one_corners)

            val icon = if (expanded) 0 else R.mipmap.expand_arrow

            // Arguments are left, top, right, bottom, so the arrow sits on the right; 0 clears it.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)

            // The hex literal exceeds Int range and is a Long, hence toInt.
            val textColor = if (expanded) 0xffa9a9a9.toInt() else Color.WHITE
            setTextColor(textColor)
        }

        itemView.followUserLiveRecyclerView.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    class FollowLiveShowAdapter: FKBaseRecyclerViewAdapter() {
        /**
         * viewTpe is ignored; every item uses the avatar holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewTpe: Int): FKBaseRecyclerViewHolder {
            return FKLiveUserAvatarViewHolder.create(parent).also {
                it.bindViewClickEvent(viewHolderConfig)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): FKFollowUserLiveTipsViewHolder {
            return FKFollowUserLiveTipsViewHolder(parent.inflate(R.layout.view_holder_live_show_follow_tips, false))
        }
    }
}
