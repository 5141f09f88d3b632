/*
 * Pairs one session identifier with a list of message identifiers.
 */
package com.syvolio.live.chat.model

class ChatReadConnectorMessage(
        val sessionId: String,
        val messageIds: List<String>
)
