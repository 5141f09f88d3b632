package com.syvolio.live.feed.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swipes can be refused by a check on the touch point: while the check answers
 * false for a touch's coordinates, the pager neither intercepts nor handles it, so the page below
 * (a short video, a list) gets it. With no check every swipe is the pager's.
 */
class BaseViewPagerForShortVideo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var canScrollCheck: ((x: Float?, y: Float?) -> Boolean)? = null

    fun setCanScrollCheck(check: (x: Float?, y: Float?) -> Boolean) {
        canScrollCheck = check
    }

    private fun canScroll(ev: MotionEvent?): Boolean = canScrollCheck?.invoke(ev?.x, ev?.y) ?: true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!canScroll(ev)) return false
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // ViewPager's known pointer-index error on multi-touch: treated as not intercepted.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll(ev)) super.onTouchEvent(ev) else false
    }
}
