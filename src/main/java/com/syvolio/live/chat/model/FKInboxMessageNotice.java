/*
 * Builds a notice from its text. The constructor presets the type and the cached view type, so
 * getMessageType returns InboxMessageNotice without reading mine.
 */
package com.syvolio.live.chat.model;

public class FKInboxMessageNotice extends FKInboxMessage {

    public String text;

    public FKInboxMessageNotice(String text) {
        this.text = text;
        messageType = ChatMessageViewType.InboxMessageNotice;
        type = "inboxMessageNotice";
    }

    public String getText() {
        return text;
    }
}
