/*
 * Carries a push type plus the session and message identifiers it concerns.
 */
package com.syvolio.live.chat.model

import com.syvolio.live.push.FKPushType

data class ChatConnectorMessage(
    val type: FKPushType,
    val sessionId: String,
    val messageId: String
)
