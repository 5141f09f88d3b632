/*
 * Gives each staggered-grid cell a top gap and splits the horizontal spacing so that outer edges
 * get the full spacing and each inner gap is made of two halves. spanCount comes from the
 * constructor, not from the layout manager, so it must match the grid.
 */
package com.syvolio.live.base.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredGridDecoration(
    private val spacing: Int = 0,
    private val spanCount: Int = 2
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams
        val spanIndex = if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.spanIndex
        } else {
            0
        }

        // With spacing 8 and 2 spans, the left column gets (8,8,4,0) and the right column gets
        // (4,8,8,0), so the outer edges and the middle gap are all 8px.
        if (spanIndex % spanCount == 0) {
            outRect.set(spacing, spacing, spacing / 2, 0);
        } else if ((spanIndex + 1) % spanCount == 0) {
            outRect.set(spacing / 2, spacing, spacing, 0);
        } else {
            outRect.set(spacing / 2, spacing, spacing / 2, 0);
        }
    }

}
