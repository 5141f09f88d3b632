/*
 * Children are scaled again after every layout pass and every scroll step, because both move them.
 * Smooth scrolls use their own LinearSmoothScroller, which aligns the target according to scrollTo
 * and moves at a fixed speed.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A LinearLayoutManager whose smooth scrolls leave the target at [scrollTo] (start, center or
 * end of the list), and which shrinks items by their distance from the list's center: an item at
 * the center keeps full size, one half the list's length away is scaled by 1 - [scaleFactor].
 * A scaleFactor of 0 leaves all items at full size.
 */
class CustomLayoutManager(
    context: Context?,
    orientation: Int,
    private val scrollTo: ScrollTo,
    private val scaleFactor: Float
) : LinearLayoutManager(context, orientation, false) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        applyScale()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        applyScale()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        applyScale()
        return scrolled
    }

    private fun applyScale() {
        // With no scaling, children keep whatever scale they already have.
        if (scaleFactor <= 0f) return
        val horizontal = orientation == HORIZONTAL
        val length = if (horizontal) width else height
        if (length <= 0) return
        val center = length / 2f
        for (i in 0 until childCount) {
            val child: View = getChildAt(i) ?: continue
            val childCenter = if (horizontal) {
                (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            } else {
                (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            }
            // For example, with a width of 1000 the center is 500. A child centered at 750 gets a
            // distance of 0.5, which with a scaleFactor of 0.2 gives a scale of 0.9. A child
            // centered at 0 or beyond is capped at a distance of 1, which gives 0.8.
            val distance = min(1f, abs(center - childCenter) / center)
            val scale = 1f - scaleFactor * distance
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // snapPreference is ignored. For Center with a box of 0..1000 and a view at
            // 1200..1400, the result is 500 - 1300 = -800.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return when (scrollTo) {
                    ScrollTo.Start -> boxStart - viewStart
                    ScrollTo.End -> boxEnd - viewEnd
                    ScrollTo.Center -> (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // One inch of pixels takes about 100 ms whatever the density; at 480 dpi each
                // pixel takes about 0.21 ms.
                return 100f / displayMetrics.densityDpi
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
