/*
 * Offsets cells of a staggered grid whose span layout comes from a MutableColumnRecyclerAdapter.
 * Items the adapter reports as wider than one span get no offsets. Single-span items get a top gap
 * and half the spacing on each inner side, which leaves the grid's outer left and right edges
 * flush.
 */
package com.syvolio.live.base.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter

class ProfileGridDecoration(
    private val adapter: MutableColumnRecyclerAdapter,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams
        // Without staggered layout params, the position and the span index both fall back to 0.
        val position = if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.viewLayoutPosition
        } else {
            0
        }

        val spanSize = adapter.getSpanSize(position)
        val spanCount = adapter.getSpanCount()
        adapter.isFullSpan(position)

        // Multi-span items get all four offsets cleared, so they run edge to edge with no top gap.
        if (spanSize > 1) {
            outRect.set(0, 0, 0, 0)
            return
        }

        val spanIndex = if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.spanIndex
        } else {
            0
        }

        // With spacing 10 and 2 spans, span 0 gets (0,10,5,0) and span 1 gets (5,10,0,0), which
        // makes a 10px gap between the columns.
        if (spanIndex % spanCount == 0) {
            outRect.set(0, spacing, spacing / 2, 0)
        } else if ((spanIndex + 1) % spanCount == 0) {
            outRect.set(spacing / 2, spacing, 0, 0)
        } else {
            outRect.set(spacing / 2, spacing, spacing / 2, 0)
        }
    }

}
