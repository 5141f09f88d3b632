/*
 * A ViewPager whose swiping can be switched off with canScroll. While it is false, touch events
 * are neither intercepted nor handled, so the pager does not move.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class BaseScrollViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    var canScroll: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var result = false
        try {
            result = if (canScroll) super.onInterceptTouchEvent(ev) else false
        } catch (e: java.lang.IllegalArgumentException) {
            e.printStackTrace()
        }
        return result
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) super.onTouchEvent(ev) else false
    }
}
