package com.syvolio.live.chat.model;

/**
 * Text message ("inboxMessageText"); the snap text subclass keeps its encrypted text here too.
 */
public class FKInboxMessageText extends FKInboxMessage {

    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
