/*
 * Lays out a mixed user list on a three-column grid: user rows, a footer, express ads, a
 * nonexistent-user entry and an empty-state item. Each registered model class gets its holder in
 * onCreateViewHolder, and getSpanSize decides whether an item fills one column or the whole row.
 */
package com.syvolio.live.profile.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.feed.holder.FeedAdViewHolder
import com.syvolio.live.feed.model.FKExpressAdModel
import com.syvolio.live.profile.holder.NonexistentUserEnterViewHolder
import com.syvolio.live.profile.holder.NonexistentUserEnterViewModel
import com.syvolio.live.profile.holder.UserListViewHolder
import com.syvolio.live.profile.holder.UserListViewModel

class UserListAdapter : MutableColumnRecyclerAdapter() {
    init {
        modelClassList.apply {
            add(UserListViewModel::class.java)
            add(FKFooterViewModel::class.java)
            add(FKExpressAdModel::class.java)
            add(NonexistentUserEnterViewModel::class.java)
            add(FKEmptyViewModel::class.java)
        }
    }

    override fun getSpanSize(position: Int): Int {
        // A negative position gets a span of 1 without indexing dataList.
        if (position < 0) {
            return 1
        }

        val model = dataList[position]
        // A grid-mode UserListViewModel takes one of three columns, so three sit in a row.
        // Anything else, including a user model with isGridLayout false, takes all 3 columns and
        // spans the row.
        return if (model is UserListViewModel && model.isGridLayout) 1 else getSpanCount()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        // The branch numbers follow the order in which init adds the model classes, and the fifth
        // class, FKEmptyViewModel, falls to else.
        val holder = when(viewType) {
            0 -> UserListViewHolder.create(parent)
            1 -> FKFooterViewHolder.create(parent)
            2 -> FeedAdViewHolder.createViewHolder(parent)
            3 -> NonexistentUserEnterViewHolder.create(parent)
            else -> FKEmptyListViewHolder.create(parent)
        }

        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }

    override fun getSpanCount(): Int {
        return 3
    }
}
