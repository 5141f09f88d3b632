/*
 * Holds one inbox chat message: ids, read flags, sender and user, creation time and a local send
 * state. getMessageType derives the row kind from the type string and the mine flag and caches it
 * in messageType. Subclasses add the payload for images, notices, post references, timestamps and
 * countdown messages.
 */
package com.syvolio.live.chat.model;

import com.syvolio.live.profile.model.User;

import java.io.Serializable;

public class FKInboxMessage implements Serializable{

    public static enum MessageState implements Serializable {
        Sending, Failure, FromServer
    }

    public String itemId;
    /**
     * Boxed Boolean: getMessageType unboxes it for any type other than timestamp or notice, so a
     * null there throws NullPointerException.
     */
    public Boolean mine;
    public String type;
    public boolean isDeleteMessage;
    public Long createTimeMillis;
    public String reportData;
    public boolean unread;
    public boolean receiverUnread;
    public boolean cancel;

    public User sender;
    public User user;

    /**
     * Cache for getMessageType. Once set, whether by getMessageType, setMessageType or a subclass
     * constructor, later changes to type or mine no longer alter the result.
     */
    public ChatMessageViewType messageType;
    public String errorNotice;
    public long localMessageKey;
    public MessageState messageState;
    /**
     * Separate from isSnap(), which checks only the type string; the snap image constructor sets
     * this field.
     */
    public boolean isSnap;

    public String getItemId() {
        return itemId;
    }

    public Boolean isMine() {
        return mine;
    }

    public String getType() {
        return type;
    }

    public boolean isDeleteMessage() {
        return isDeleteMessage;
    }

    public Long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public String getReportData() {
        return reportData;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isReceiverUnread() {
        return receiverUnread;
    }

    /**
     * Timestamp and both notice types ignore mine. Other types choose the Right row when mine and
     * the Left row otherwise, and the snap text and snap image types share the plain text and
     * image rows. Example: "inboxMessageSnapImage" with mine false gives InboxMessageImageLeft. An
     * unrecognized type leaves messageType null, so null is returned and the next call computes it
     * again.
     */
    public ChatMessageViewType getMessageType() {
        if(messageType != null)
            return messageType;

        if ("inboxMessageTimestamp".equals(type)) {
            messageType = ChatMessageViewType.InboxMessageTimestamp;
        } else if ("inboxMessageNotice".equals(type) || "inboxMessageScreenCaptureNotice".equals(type)) {
            messageType = ChatMessageViewType.InboxMessageNotice;
        } else {
            if (mine) {
                if ("inboxMessageImage".equals(type) || "inboxMessageSnapImage".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessageImageRight;
                } else if ("inboxMessageText".equals(type) || "inboxMessageSnapText".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessageTextRight;
                } else if ("inboxMessageRich".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessageRichRight;
                } else if ("inboxMessagePostReferer".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessagePostRefererRight;
                }
            } else {
                if ("inboxMessageImage".equals(type) || "inboxMessageSnapImage".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessageImageLeft;
                } else if ("inboxMessageText".equals(type) || "inboxMessageSnapText".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessageTextLeft;
                } else if ("inboxMessageRich".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessageRichLeft;
                } else if ("inboxMessagePostReferer".equals(type)) {
                    messageType = ChatMessageViewType.InboxMessagePostRefererLeft;
                }
            }
        }

        return messageType;
    }

    public User getUser() {
        return user;
    }

    public User getSender() {
        return sender;
    }

    public String getErrorNotice() {
        return errorNotice;
    }

    public void setErrorNotice(String errorNotice) {
        this.errorNotice = errorNotice;
    }

    public long getLocalMessageKey() {
        return localMessageKey;
    }

    public void setLocalMessageKey(long localMessageKey) {
        this.localMessageKey = localMessageKey;
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public void setMessageState(MessageState messageState) {
        this.messageState = messageState;
    }

    public boolean isSnap() {
        return "inboxMessageSnapText".equals(type) || "inboxMessageSnapImage".equals(type);
    }

    public void setMine(Boolean mine) {
        this.mine = mine;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeleteMessage(boolean deleteMessage) {
        isDeleteMessage = deleteMessage;
    }

    public void setCreateTimeMillis(Long createTimeMillis) {
        this.createTimeMillis = createTimeMillis;
    }

    public void setMessageType(ChatMessageViewType messageType) {
        this.messageType = messageType;
    }

    public void setReceiverUnread(boolean receiverUnread) {
        this.receiverUnread = receiverUnread;
    }


    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }
}
