/*
 * Builds the setting page's list cells, game entrances from the server and fixed menu rows,
 * choosing each cell by the item's view type.
 */
package com.syvolio.live.setting.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.setting.holder.GameEntranceViewHolder
import com.syvolio.live.setting.holder.ProfileListViewHolder
import com.syvolio.live.setting.model.GameModel
import com.syvolio.live.setting.model.ProfileListViewModel

/**
 * The setting page's list: the server's game entrances and the fixed menu rows.
 */
class ProfileListAdapter : FKBaseRecyclerViewAdapter() {

    init {
        // Menu rows are registered first and games second; onCreateViewHolder builds a game
        // entrance for view type 1 and a menu row for any other type.
        modelClassList.add(ProfileListViewModel::class.java)
        modelClassList.add(GameModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return when (viewType) {
            1 -> GameEntranceViewHolder.create(parent)
            else -> ProfileListViewHolder.create(parent)
        }
    }
}
