package com.syvolio.live.base.recyclerview.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter

/**
 * Even gutters of [spacing] between the one-column items of a MutableColumnRecyclerAdapter grid
 * and at its outer edges; full-row items get no offsets.
 */
class MutableColumnDecoration(
    private val adapter: MutableColumnRecyclerAdapter,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = adapter.getSpanCount()
        if (spanCount <= 0 || adapter.getSpanSize(position) >= spanCount) return

        val column = when (val params = view.layoutParams) {
            is GridLayoutManager.LayoutParams -> params.spanIndex
            is StaggeredGridLayoutManager.LayoutParams -> params.spanIndex
            else -> 0
        }.coerceIn(0, spanCount - 1)

        // Each column gets the same total width of gutter: spacing at both outer edges and
        // between neighbours.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.top = spacing
    }
}
