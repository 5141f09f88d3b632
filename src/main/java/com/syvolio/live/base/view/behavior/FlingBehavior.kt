/*
 * Adjusts how an AppBarLayout reacts to flings that come from nested scrolling content.
 * onNestedPreScroll records whether the latest pre-scroll moved down. onNestedFling reads that
 * flag to correct the fling's sign and, for a RecyclerView target, to decide the consumed flag
 * before passing both to the base behavior. Pre-scroll calls must come before the fling for the
 * flag to be current.
 */
package com.syvolio.live.base.view.behavior

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class FlingBehavior : AppBarLayout.Behavior {

    private val flingPositionThreshold = 1
    private val tmpRect = Rect()
    /**
     * True when the last pre-scroll had a positive dy. It starts false, so a fling with positive
     * velocity that arrives before any pre-scroll gets flipped.
     */
    private var scrollDown: Boolean = false

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {

        // Flip the fling when it runs against the direction of the last pre-scroll
        val newVelocityY = if ((velocityY > 0 && !scrollDown) || (velocityY < 0 && scrollDown)) {
            velocityY * -1
        } else {
            velocityY
        }

        var newConsumed = consumed

        // Only upward flings (negative after the correction) are checked. The fling counts as
        // consumed when the first laid-out child sits past adapter position 1, so position 5 gives
        // true and position 0 or 1 gives false.
        if (target is RecyclerView && newVelocityY < 0) {
            val firstChild = target.getChildAt(0)
            val childAdapterPosition = target.getChildAdapterPosition(firstChild)
            newConsumed = childAdapterPosition > flingPositionThreshold
        }

        return super.onNestedFling(
            coordinatorLayout,
            child,
            target,
            velocityX,
            newVelocityY,
            newConsumed
        )
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Set after the base pre-scroll so the next onNestedFling sees this direction; a dy of 0
        // counts as not down.
        scrollDown = dy > 0
    }
}
