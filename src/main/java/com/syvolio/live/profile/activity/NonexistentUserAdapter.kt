/*
 * Pairs each model class with a row. The order of modelClassList matches the view types
 * onCreateViewHolder handles: User first (0), then the footer (1).
 */
package com.syvolio.live.profile.activity

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.profile.model.User

/**
 * The rows of NonexistentUserFragment: the users (view type 0) and the list's footer (1).
 */
class NonexistentUserAdapter : FKBaseRecyclerViewAdapter() {

    /**
     * Keep this order in step with the when below; a new class also needs its own branch there.
     */
    init {
        modelClassList.apply {
            add(User::class.java)
            add(FKFooterViewModel::class.java)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Any type other than 0 gets the footer holder.
        val holder = when (viewType) {
            0 -> NonexistentUserViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }

        // Hooks the holder to viewHolderConfig, so listeners set there reach its views.
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }
}
