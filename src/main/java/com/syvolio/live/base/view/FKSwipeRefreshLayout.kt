/*
 * Watches each gesture from its down point. Once a move goes farther sideways than the touch slop
 * and also farther sideways than up or down, it stops intercepting for the rest of that gesture.
 * Every other event goes to SwipeRefreshLayout as usual.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * Pull-to-refresh in the app's red, which leaves mostly horizontal drags (pagers, carousels inside
 * it) to its children.
 */
class FKSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    /**
     * The system's minimum distance, in px, before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var horizontalDrag = false

    init {
        setColorSchemeColors(0xFFFF4040.toInt())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                // The flag stays set, so a gesture that later turns vertical still does not start
                // a refresh.
                if (horizontalDrag) return false
                val dx = abs(ev.x - downX)
                // Example with a slop of 24 px: dx 30 and dy 10 is taken as horizontal; dx 30 and
                // dy 40 is left to the refresh logic.
                if (dx > touchSlop && dx > abs(ev.y - downY)) {
                    horizontalDrag = true
                    return false
                }
            }
            // Clears the flag when the gesture ends.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> horizontalDrag = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
