/*
 * Builds a timestamp row dated 2000 ms before the given time, with its view type preset.
 */
package com.syvolio.live.chat.model;

public class FKInboxMessageTimestamp extends FKInboxMessage {

    public FKInboxMessageTimestamp(long createdTimeMillis) {
        this.createTimeMillis = createdTimeMillis - 2000;
        this.messageType = ChatMessageViewType.InboxMessageTimestamp;
    }
}
