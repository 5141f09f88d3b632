/*
 * Carries the optional fields of a push payload's JSON; absent fields stay null.
 */
package com.syvolio.live.push.util

class PushExtraData(
    val initiativeMatch: Boolean? = null,
    val userId: String? = null,
    val sessionId: String? = null,
    val messageId: String? = null,
    val messageIds: List<String>? = null
)
