/*
 * Carries a list of inbox messages as one event object; the constructor keeps the given list
 * itself, not a copy.
 */
package com.syvolio.live.chat.event;

import com.syvolio.live.chat.model.FKInboxMessage;

import java.util.List;

public class SendMessageSuccessEvent {
    public final List<FKInboxMessage> messageList;

    public SendMessageSuccessEvent(List<FKInboxMessage> messageList) {
        this.messageList = messageList;
    }

    public List<FKInboxMessage> getMessageList() {
        return messageList;
    }
}
