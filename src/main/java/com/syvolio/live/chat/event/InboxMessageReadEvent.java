package com.syvolio.live.chat.event;

import java.util.List;

/**
 * The other user of the session has read these messages.
 */
public class InboxMessageReadEvent {

    public final String sessionId;
    public final List<String> messageIds;

    public InboxMessageReadEvent(String sessionId, List<String> messageIds) {
        this.sessionId = sessionId;
        this.messageIds = messageIds;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }
}
