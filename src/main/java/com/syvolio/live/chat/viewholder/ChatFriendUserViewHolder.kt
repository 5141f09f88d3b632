/*
 * Shows a horizontal strip of users inside a single row of an outer list. A lazily built
 * ChatFriendUserAdapter holds the users. The init block attaches that adapter to the inner
 * RecyclerView, so the adapter is created while the holder is constructed. bindData replaces the
 * adapter's list. Tapping a user clears its newMatch flag, redraws that item and posts an
 * OpenChatWindowEvent on the default EventBus.
 */
package com.syvolio.live.chat.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.decoration.ExtraSpacingDecoration
import com.syvolio.live.chat.adapter.ChatFriendUserAdapter
import com.syvolio.live.chat.event.OpenChatWindowEvent
import com.syvolio.live.chat.model.ChatFriendViewModel
import com.syvolio.live.profile.model.User
import kotlinx.android.synthetic.main.view_holder_match_user.view.*
import org.greenrobot.eventbus.EventBus

class ChatFriendUserViewHolder(
    itemView: View
) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): ChatFriendUserViewHolder {
            val view = parent.inflate(R.layout.view_holder_match_user)
            return ChatFriendUserViewHolder(view)
        }
    }

    val matchUserAdapter: ChatFriendUserAdapter by lazy {
        ChatFriendUserAdapter().apply {
            // Only User items are handled; other clicked objects are ignored. The flag is changed
            // on the User object itself, so the entry in dataList changes too.
            viewHolderConfig.setOnItemClickListener {
                if (it is User) {
                    it.newMatch = false
                    val index = dataList.indexOf(it)
                    // The item is looked up with indexOf, which compares by equals, and only that
                    // one position is redrawn rather than the whole strip.
                    notifyItemChanged(index)
                    EventBus.getDefault().post(OpenChatWindowEvent(it))
                }
            }
        }
    }

    init {
        itemView.matchUserRecyclerView.apply {
            adapter = matchUserAdapter
            layoutManager = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // The 4 dp value goes through dpToPx, and the same result is passed to several slots
            // of the decoration, with 0 in the others.
            val spacing = itemView.context.dpToPx(4)
            addItemDecoration(ExtraSpacingDecoration(spacing, 0, spacing, 0, spacing))
        }
    }

    override fun bindData(model: Any?) {
        if (model is ChatFriendViewModel) {
            // The whole list is replaced and fully refreshed, with no diffing. Any model that is
            // not a ChatFriendViewModel leaves the previous users on screen.
            matchUserAdapter.setData(model.userList)
            matchUserAdapter.notifyDataSetChanged()
        }
    }
}
