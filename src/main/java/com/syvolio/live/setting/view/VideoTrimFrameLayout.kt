package com.syvolio.live.setting.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * The frame around the video on the trim screen. Unless the drag is locked, a finger scrolls the
 * video along its longer side, at most half of the overflow beyond a centred square each way
 * (the screen reads the scroll as a ratio of that half). [resetScroll] centres it again.
 */
class VideoTrimFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var dragLocked = false
    private var lastX = 0f
    private var lastY = 0f

    fun setDragLocked(locked: Boolean) {
        dragLocked = locked
    }

    fun resetScroll() {
        scrollTo(0, 0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !dragLocked

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dragLocked) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val limit = abs(width - height) / 2
                // Moving the finger right shows more of the left side, so the scroll goes the other way.
                if (width > height) {
                    scrollTo((scrollX - (event.x - lastX).toInt()).coerceIn(-limit, limit), 0)
                } else if (height > width) {
                    scrollTo(0, (scrollY - (event.y - lastY).toInt()).coerceIn(-limit, limit))
                }
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }
}
