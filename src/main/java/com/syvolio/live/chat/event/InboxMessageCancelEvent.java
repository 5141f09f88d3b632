package com.syvolio.live.chat.event;

/**
 * A message of the session was recalled or destroyed by its sender.
 */
public class InboxMessageCancelEvent {

    public final String sessionId;
    public final String messageId;

    public InboxMessageCancelEvent(String sessionId, String messageId) {
        this.sessionId = sessionId;
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessageId() {
        return messageId;
    }
}
