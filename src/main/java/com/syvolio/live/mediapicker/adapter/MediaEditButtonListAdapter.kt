/*
 * Builds the view holders for a mixed list of edit buttons, frames and filters. Each view type
 * maps to one holder: 0 gives a button, 1 gives a frame and any other value gives a filter. Every
 * holder is wired to the shared viewHolderConfig for clicks when it is created.
 */
package com.syvolio.live.mediapicker.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.holder.ImageEditFrameViewHolder
import com.syvolio.live.mediapicker.holder.MediaEditButtonViewHolder
import com.syvolio.live.mediapicker.holder.MediaEditFilterViewHolder
import com.syvolio.live.mediapicker.model.FilterViewModel
import com.syvolio.live.mediapicker.model.FrameViewModel
import com.syvolio.live.mediapicker.model.MediaEditButtonViewModel

class MediaEditButtonListAdapter: FKBaseRecyclerViewAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        val baseViewHolder = when (viewType) {
            0 -> MediaEditButtonViewHolder.create(parent)
            1 -> ImageEditFrameViewHolder.create(parent)
            else -> MediaEditFilterViewHolder.create(parent)
        }
        // Click wiring is attached once, when the holder is created, and is not redone on each
        // bind.
        baseViewHolder.bindViewClickEvent(viewHolderConfig)
        return baseViewHolder
    }

    /**
     * The three model classes are registered in the same order as the viewType cases 0, 1 and else
     * in onCreateViewHolder. Keep both in step when adding a type.
     */
    init {
        this.modelClassList.add(MediaEditButtonViewModel::class.java)
        this.modelClassList.add(FrameViewModel::class.java)
        this.modelClassList.add(FilterViewModel::class.java)
    }
}
