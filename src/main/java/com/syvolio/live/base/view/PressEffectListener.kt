/*
 * Dims an enabled view to half opacity while pressed, restoring full opacity on release or cancel.
 */
package com.syvolio.live.base.view

import android.view.MotionEvent
import android.view.View

class PressEffectListener : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && !v.isEnabled) return false
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                v?.alpha = 0.5f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v?.alpha = 1f
            }
        }
        // Never consumes events, so the view's own click handling still runs.
        return false
    }
}
