/*
 * Computes per-item spacing for a RecyclerView driven by a GridLayoutManager; other layout
 * managers get no offsets. The span index is the adapter position modulo spanCount, so this
 * assumes each item fills one cell. With includeEdge, outer edges also get the full spacing;
 * otherwise spacing appears only between items. Across the span axis, the spacing is split between
 * neighbours so that every cell gives up the same total width.
 */
package com.syvolio.live.mediapicker.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaGridItemDecoration(private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration()  {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val orientation = layoutManager.orientation
            val spanCount = layoutManager.spanCount
            val childViewPosition = parent.getChildAdapterPosition(view)
            // Span index of the item; for example, position 7 with 3 spans gives column 1.
            val column = childViewPosition % spanCount

            //四周边缘也留出间距
            if (includeEdge) {
                when(orientation) {
                    GridLayoutManager.VERTICAL -> {
                        // Example with spacing 30 and 3 spans: left and right are 30/10, 20/20 and
                        // 10/30, so each cell loses 40 and each inner gap sums to 30.
                        outRect.left = spacing - column * spacing / spanCount
                        outRect.right = (column + 1) * spacing / spanCount

                        // Only the first row gets top spacing; each later row is separated by the
                        // bottom spacing of the row above.
                        if (childViewPosition < spanCount) {
                            outRect.top = spacing
                        }
                        outRect.bottom = spacing
                    }

                    GridLayoutManager.HORIZONTAL -> {
                        if (childViewPosition < spanCount) {
                            outRect.left = spacing
                        }
                        outRect.right = spacing
                        // In a horizontal grid the spans run down the screen, so top and bottom
                        // use the same split as left and right in a vertical grid.
                        outRect.top = spacing - column * spacing / spanCount
                        outRect.bottom = (column + 1) * spacing / spanCount
                    }
                }
            } else {
                //仅在条目之间留出间距
                when(orientation) {
                    GridLayoutManager.VERTICAL -> {
                        // Example with spacing 30 and 3 spans: left and right are 0/20, 10/10 and
                        // 20/0, so the outer edges stay flush and each gap sums to 30.
                        outRect.left = column * spacing / spanCount
                        outRect.right = spacing - (column + 1) * spacing / spanCount
                        //和和前一行有间隙
                        if (childViewPosition >= spanCount) {
                            // Every item past the first row gets top spacing, which forms the gap
                            // between rows.
                            outRect.top = spacing
                        }
                    }

                    GridLayoutManager.HORIZONTAL -> {
                        if (childViewPosition >= spanCount) {
                            outRect.left = spacing
                        }
                        // This is the same split as the vertical case above, applied along the
                        // span axis, which is vertical here.
                        outRect.top = column * spacing / spanCount
                        outRect.bottom = spacing - (column + 1) * spacing / spanCount

                    }
                }
            }
        }
    }
}
