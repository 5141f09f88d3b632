package com.syvolio.live.base.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user lets this app show notifications, as the system settings say.
 */
object SystemPushSetting {

    fun isPushEnabled(context: Context?): Boolean =
        context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * The push switch reported to the server.
     */
    fun getPushStatus(context: Context?): Boolean = isPushEnabled(context)
}
