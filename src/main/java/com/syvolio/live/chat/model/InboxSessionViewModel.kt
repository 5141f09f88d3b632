/*
 * Wraps an InboxSessionModel for display by copying its fields, with a null temp read as false. A
 * nonzero temporary countdown starts a one-second timer during construction. That timer counts
 * tempCountdownMillis down and reports each value to the listener from setCountDownListener.
 */
package com.syvolio.live.chat.model

import android.os.CountDownTimer
import com.syvolio.live.chat.service.InboxSessionModel
import com.syvolio.live.profile.model.User

data class InboxSessionViewModel(val inboxSession: InboxSessionModel) {

    val itemId: String = inboxSession.itemId
    val updateTimeMillis: Long = inboxSession.updateTimeMillis
    var unread: Int = inboxSession.unread
    val sender: User? = inboxSession.sender
    val lastMessage: String? = inboxSession.lastMessage
    val type: String = inboxSession.type
    var tempCountdownMillis: Long? = inboxSession.tempCountdownMillis
    var snapCountdownSeconds: Int? = inboxSession.snapCountdownSeconds
    val url: String? = inboxSession.url
    val temp: Boolean = inboxSession.temp ?: false

    private var countDownTickListener: ((Long) -> Unit)? = null

    /**
     * A null or zero countdown starts no timer, so the listener is never called. Ticks that fire
     * before a listener is set are not reported.
     */
    init {
        val countdown = tempCountdownMillis
        if (countdown != null && countdown != 0L) {
            object : CountDownTimer(countdown, 1000) {
                override fun onFinish() {
                    tempCountdownMillis = 0L
                    countDownTickListener?.invoke(tempCountdownMillis!!)
                }

                /**
                 * Reports the stored value and then subtracts 1000, ignoring the timer's own
                 * remaining time, so 3000 is reported as 3000, then 2000.
                 */
                override fun onTick(seconds: Long) {
                    countDownTickListener?.invoke(tempCountdownMillis!!)
                    setTempCountDownMills(tempCountdownMillis!! - 1000)
                }
            }.start()
        }
    }

    private fun setTempCountDownMills(l: Long) {
        tempCountdownMillis = l
    }

    fun setCountDownListener(listener: (Long) -> Unit) {
        this.countDownTickListener = listener
    }
}
