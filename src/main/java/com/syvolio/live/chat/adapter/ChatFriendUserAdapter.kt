/*
 * Adapter for the Chat tab header's horizontal row of matched users: it registers User as a model
 * class and builds a MatchUserItemViewHolder for each row, whatever the view type.
 */
package com.syvolio.live.chat.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.chat.viewholder.MatchUserItemViewHolder
import com.syvolio.live.profile.model.User

/**
 * The matched users of the Chat tab's header, in a horizontal row.
 */
class ChatFriendUserAdapter : FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(User::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Binding viewHolderConfig lets item taps reach the listener set on this adapter.
        return MatchUserItemViewHolder.create(parent).also { it.bindViewClickEvent(viewHolderConfig) }
    }
}
