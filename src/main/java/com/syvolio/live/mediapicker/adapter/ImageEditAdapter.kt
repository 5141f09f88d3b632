/*
 * Holds two kinds of rows, ImageEditViewModel items and AddImageViewModel items, and builds the
 * matching holder for each. The model classes are registered in init, and each holder gets the
 * base adapter's click config before it is returned.
 */
package com.syvolio.live.mediapicker.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.holder.AddImageViewHolder
import com.syvolio.live.mediapicker.holder.ImageEditViewHolder

class ImageEditAdapter : FKBaseRecyclerViewAdapter() {

    init {
        // The position of each model class in this list is its view type
        modelClassList.let {
            it.add(ImageEditViewModel::class.java)
            it.add(AddImageViewModel::class.java)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // Type 0 maps to ImageEditViewModel. Any other type, including 1 for AddImageViewModel,
        // gets the add-image holder.
        val viewHolder: FKBaseRecyclerViewHolder = if (viewType == 0) {
            ImageEditViewHolder.create(parent)
        } else {
            AddImageViewHolder.create(parent)
        }

        viewHolder.bindViewClickEvent(viewHolderConfig)
        return viewHolder
    }
}
