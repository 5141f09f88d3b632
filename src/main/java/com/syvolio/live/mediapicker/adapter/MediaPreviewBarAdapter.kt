/*
 * Shows a strip of media thumbnails in which at most one row is highlighted. The base adapter
 * binds each row, and this class then sets the highlight from selectedPosition.
 */
package com.syvolio.live.mediapicker.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.holder.MediaPreviewBarHolder
import com.syvolio.live.mediapicker.model.MediaDetailModel

class MediaPreviewBarAdapter: FKBaseRecyclerViewAdapter() {
    override fun onBindViewHolder(holder: FKBaseRecyclerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The property is read once into a local. For example, selectedPosition 2 highlights only
        // row 2, and null highlights no row.
        val selectedPosition = selectedPosition
        if (selectedPosition == null) {
            (holder as MediaPreviewBarHolder).setHighlighted(false)
        } else {
            (holder as MediaPreviewBarHolder).setHighlighted(position == selectedPosition)
        }
    }

    /**
     * The setter does not notify the adapter, so callers must rebind the affected rows before a
     * highlight change shows.
     */
    var selectedPosition: Int? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        val baseViewHolder = MediaPreviewBarHolder.create(parent)
        baseViewHolder.bindViewClickEvent(viewHolderConfig)
        return baseViewHolder
    }

    init {
        this.modelClassList.add(MediaDetailModel::class.java)
    }
}
