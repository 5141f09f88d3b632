/*
 * Disables and dims a send-code TextView for a 60-second countdown, showing the remaining seconds
 * through a format string resource. When the countdown ends, it restores the default text and the
 * enabled state.
 */
package com.syvolio.live.login.helper

import android.widget.TextView

class FKVerificationCodeViewWrapper(private val codeView: TextView, private val countdownTextRes: Int, private val defaultTextRes: Int) {

    private val timer = FKCountTimerWrapper(60)

    fun startCountdown() {
        timer.cancel()

        codeView.isEnabled = false
        codeView.alpha = 0.5f
        timer.start(onTick = {
            codeView.text = codeView.context.getString(countdownTextRes, it)
        }, onFinish = {
            codeView.isEnabled = true
            codeView.alpha = 1f
            codeView.setText(defaultTextRes)
        })
    }

    /**
     * Stops the ticks without running onFinish, so the view stays disabled with its last countdown
     * text.
     */
    fun cancelCountdown() {
        timer.cancel()
    }
}
