/*
 * Pairs a required User with an optional string payload that may be null.
 */
package com.syvolio.live.match.event

import com.syvolio.live.profile.model.User

data class FKMatchUserNotifyEvent(val user: User, val data: String?)
