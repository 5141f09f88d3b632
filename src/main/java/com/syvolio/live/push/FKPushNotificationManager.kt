package com.syvolio.live.push

import android.app.NotificationManager
import android.content.Context
import com.syvolio.live.AppApplication

/**
 * The system notifications shown for push messages: one per message type, tagged with the type's
 * name.
 */
class FKPushNotificationManager private constructor() {

    companion object {
        val instance by lazy { FKPushNotificationManager() }

        /**
         * Whether a chat page is open (set by ChatActivity).
         */
        var isInChatPage = false
    }

    private val notificationManager: NotificationManager
        get() = AppApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun cancelNotification(type: FKPushType) {
        notificationManager.cancel(type.type, 0)
    }

    /**
     * Takes every notification of the app off the screen (on logout).
     */
    fun clear() {
        notificationManager.cancelAll()
    }
}
