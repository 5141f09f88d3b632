/*
 * Wraps android.os.CountDownTimer with times given in whole seconds and keeps one timer at a time.
 * start2 cancels any previous timer, then starts a new one only when totalTime is non-null. Each
 * tick passes the whole seconds remaining to tickCallback and stores the elapsed seconds in
 * millisUntilFinished.
 */
package com.syvolio.live.base.utils

class CountDownTimer {

    private var timer: android.os.CountDownTimer? = null

    /**
     * Holds whole seconds elapsed since start (totalTime minus seconds remaining), updated on each
     * tick; neither cancel nor start2 resets it.
     */
    var millisUntilFinished: Long = 0

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    fun start2(
        totalTime: Int? = null,
        countDownInterval: Int,
        finishCallback: (() -> Unit)? = null,
        tickCallback: ((Int) -> Unit)? = null
    ) {
        cancel()
        totalTime?.let {
            timer = object : android.os.CountDownTimer(
                it * 1000L,
                countDownInterval * 1000L
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // E.g. totalTime 10 with 7400 ms left: 7400/1000 = 7, so this field becomes 3
                    // and tickCallback receives 7; integer division drops partial seconds.
                    this@CountDownTimer.millisUntilFinished = it - millisUntilFinished / 1000
                    tickCallback?.invoke((millisUntilFinished / 1000).toInt())
                }

                override fun onFinish() {
                    finishCallback?.invoke()
                }
            }.start()
        }
    }
}
