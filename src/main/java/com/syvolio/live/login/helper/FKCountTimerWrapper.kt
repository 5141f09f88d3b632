/*
 * Counts down from seconds to zero by animating an int from 0 to seconds, linearly over
 * seconds*1000 ms. It reports the remaining value on every animation frame, not once per second.
 */
package com.syvolio.live.login.helper

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

class FKCountTimerWrapper(private val seconds: Int) {

    private var animator: Animator? = null

    fun start(onTick: ((Int) -> Unit)?, onFinish: (() -> Unit)?) {
        animator?.cancel()

        animator = ObjectAnimator.ofInt(seconds).apply {
            duration = seconds * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                onTick?.invoke(seconds - value)
                // Only the frame that reaches the end value fires onFinish. For example, with
                // seconds 60, the value 60 gives a tick of 0 and then the finish.
                if (seconds == value) {
                    onFinish?.invoke()
                }
            }
        }
        animator?.start()
    }

    fun cancel() {
        animator?.cancel()
    }
}
