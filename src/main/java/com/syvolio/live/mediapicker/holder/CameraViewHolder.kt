/*
 * Camera tile in the media grid. Its height is a quarter of the screen width, and a `selected`
 * flag toggles a dimming overlay.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.recycler_item_camera.view.*

class CameraViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    // The initializer does not run the setter, so the overlay keeps its inflated visibility until
    // the first assignment.
    var selected: Boolean = true
        set(value) {
            field = value
            itemView.mediaPickerAlpha.visibility = if (value) View.GONE else View.VISIBLE
        }

    init {
        // A screen 1080 px wide gives a 270 px tall tile.
        itemView.layoutParams.height = itemView.context.getScreenWidth() / 4
        itemView.textView.paint.isFakeBoldText = true
    }

    companion object {
        fun create(parent: ViewGroup): CameraViewHolder {
            return CameraViewHolder(parent.inflate(R.layout.recycler_item_camera))
        }
    }
}
