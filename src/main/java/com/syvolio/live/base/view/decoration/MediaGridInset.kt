/*
 * Insets items of a GridLayoutManager list so that every column keeps the same content width. Each
 * item's column is its adapter position modulo the span count. How the inset is split across that
 * column depends on the orientation and on the reversed flag: reversed gives the outer edges full
 * spacing as well as the gaps between items, while the other mode spaces only the gaps between
 * items.
 */
package com.syvolio.live.base.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaGridInset(
    private val spacing: Int,
    private val reversed: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Any other layout manager leaves the offsets at the zero RecyclerView starts them from.
        val layoutManager =
            parent.layoutManager as? GridLayoutManager ?: return

        val orientation = layoutManager.orientation
        val spanCount = layoutManager.spanCount

        val itemPosition = parent.getChildAdapterPosition(view)
        // Assumes each item takes one span; an item spanning more would throw off the computed
        // column of the items after it.
        val column = itemPosition % spanCount

        if (reversed) {
            when (orientation) {
                LinearLayoutManager.HORIZONTAL -> {
                    // Horizontal grids swap axes: positions below spanCount form the first strip
                    // along the scroll axis and get the leading left inset.
                    if (itemPosition < spanCount) {
                        outRect.left = spacing
                    }
                    outRect.right = spacing
                    outRect.top = spacing - column * spacing / spanCount
                    outRect.bottom = (column + 1) * spacing / spanCount
                }
                LinearLayoutManager.VERTICAL -> {
                    // With spacing 12 and 3 spans, columns 0, 1 and 2 get left/right 12/4, 8/8 and
                    // 4/12, so each item gives up 16px and the widths stay equal.
                    outRect.left = spacing - column * spacing / spanCount
                    outRect.right = (column + 1) * spacing / spanCount
                    if (itemPosition < spanCount) {
                        outRect.top = spacing
                    }
                    outRect.bottom = spacing
                }
            }
        } else {
            when (orientation) {
                LinearLayoutManager.HORIZONTAL -> {
                    if (itemPosition >= spanCount) {
                        outRect.left = spacing
                    }
                    outRect.top = column * spacing / spanCount
                    outRect.bottom = spacing - (column + 1) * spacing / spanCount
                }
                LinearLayoutManager.VERTICAL -> {
                    // With spacing 12 and 3 spans, columns get 0/8, 4/4 and 8/0, so each item
                    // gives up 8px and the outer edges get no inset.
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                    // Only rows after the first get a top gap, so the first row sits flush.
                    if (itemPosition >= spanCount) {
                        outRect.top = spacing
                    }
                }
            }
        }
    }

}
