package com.syvolio.live.base.recyclerview.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the offsets left, top, right and bottom, and adds [extraSpacing] before the
 * first item and after the last one, along the list's orientation (left/right for a horizontal
 * list, top/bottom for a vertical one).
 */
class ExtraSpacingDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val extraSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (position == 0) {
            if (horizontal) outRect.left += extraSpacing else outRect.top += extraSpacing
        }
        if (position == count - 1) {
            if (horizontal) outRect.right += extraSpacing else outRect.bottom += extraSpacing
        }
    }
}
