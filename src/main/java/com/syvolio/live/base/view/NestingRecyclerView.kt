/*
 * A RecyclerView that stops intercepting a gesture once it becomes a mostly horizontal drag,
 * leaving it to child views. ACTION_DOWN stores the start point, and each ACTION_MOVE compares the
 * distance from it with the system touch slop.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class NestingRecyclerView : RecyclerView {

    private var downX = 0f
    private var downY = 0f
    private var mTouchSlop: Int = 0

    constructor(context: Context) : super(context) {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        when(e?.action){
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = e.x
                val moveY = e.y
                val disX = abs(moveX - downX)
                val disY = abs(moveY - downY)
                // Leave mostly horizontal drags to the child views
                if (disX > mTouchSlop && disX > disY) {
                    // E.g. 20 px across and 5 px down, with a slop of 8, returns false; any other
                    // move falls back to RecyclerView's own check.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
