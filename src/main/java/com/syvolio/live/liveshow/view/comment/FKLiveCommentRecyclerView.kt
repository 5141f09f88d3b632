/*
 * Keeps the parent from taking over touches that start on this list. On down the parent is barred
 * from intercepting. During vertical-dominant moves the bar stays only once the list can scroll in
 * the drag direction. Up or cancel releases it.
 */
package com.syvolio.live.liveshow.view.comment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class FKLiveCommentRecyclerView : RecyclerView {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private var downX = 0f
    private var downY = 0f
    /**
     * Once true it stays true until up or cancel, so one scrollable moment keeps the parent
     * blocked for the rest of the gesture.
     */
    private var intercepting = false

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.dispatchTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(event.y - downY) > Math.abs(event.x - downX)) {
                    // downY - event.y is positive when the finger moves up, e.g. down at 500 and
                    // move at 440 checks direction 60, toward content below.
                    val canVScroll = canScrollVertically((downY - event.y).toInt())
                    if (canVScroll) {
                        intercepting = canVScroll
                    }
                    // While intercepting is still false this passes false, letting the parent take
                    // a vertical drag the list can't follow.
                    parent.requestDisallowInterceptTouchEvent(intercepting)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                intercepting = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                intercepting = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
