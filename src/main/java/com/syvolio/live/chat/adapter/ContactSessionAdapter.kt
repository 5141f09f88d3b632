/*
 * Adapter for the Chat tab's mixed list. It registers four model classes and maps each view type
 * to a holder: sessions, new-match header, messages title and footer. Clicks from every holder go
 * through the adapter's shared viewHolderConfig.
 */
package com.syvolio.live.chat.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.chat.model.ChatFriendViewModel
import com.syvolio.live.chat.model.ContactSessionTitleViewModel
import com.syvolio.live.chat.model.InboxSessionViewModel
import com.syvolio.live.chat.viewholder.ChatFriendUserViewHolder
import com.syvolio.live.chat.viewholder.ContactSessionListViewHolder
import com.syvolio.live.chat.viewholder.ContactSessionTitleViewHolder

/**
 * The Chat tab's list: the new-match header, the messages title, the sessions and the footer.
 */
class ContactSessionAdapter : FKBaseRecyclerViewAdapter() {

    /**
     * The when in onCreateViewHolder pairs view types 0, 1 and 2 with holders for the first three
     * models in this order, so the two lists must be changed together.
     */
    init {
        modelClassList.add(InboxSessionViewModel::class.java)
        modelClassList.add(ChatFriendViewModel::class.java)
        modelClassList.add(ContactSessionTitleViewModel::class.java)
        modelClassList.add(FKFooterViewModel::class.java)
    }

    /**
     * Any view type other than 0, 1 or 2, such as 3, falls to the footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        val viewHolder = when (viewType) {
            0 -> ContactSessionListViewHolder.create(parent)
            1 -> ChatFriendUserViewHolder.create(parent)
            2 -> ContactSessionTitleViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }
        // Every holder, footer included, gets the click config, so listeners set by the hosting
        // screen reach it.
        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }
}
