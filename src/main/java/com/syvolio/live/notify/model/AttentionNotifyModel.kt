/*
 * Record of a sending user, type string, unread flag and creation millis.
 */
package com.syvolio.live.notify.model

import com.syvolio.live.profile.model.User

data class AttentionNotifyModel(
    var fromUser: User,
    val type: String,
    var unread: Boolean = false,
    var createTimeMillis: Long = 0L,
)
