/*
 * Wraps a single message id; the public field can still be reassigned after construction.
 */
package com.syvolio.live.chat.event;

public class SnapMessageDestroyEvent {

    public String messageId;

    public SnapMessageDestroyEvent(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
