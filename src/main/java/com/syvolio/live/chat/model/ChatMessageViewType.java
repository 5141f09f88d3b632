/*
 * Enumerates the chat row kinds, each pairing a string key with an int value. A static map, filled
 * once from every constant's key, backs getType(String), while fromValue scans all constants by
 * value. Keys are matched exactly and by case: the two image constants use a capital first letter,
 * so "inboxMessageImageLeft" finds nothing.
 */
package com.syvolio.live.chat.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public enum ChatMessageViewType implements Serializable {
    InboxMessageTextLeft("inboxMessageTextLeft", 0),
    InboxMessageTextRight("inboxMessageTextRight", 1),
    InboxMessageImageLeft("InboxMessageImageLeft", 2),
    InboxMessageImageRight("InboxMessageImageRight", 3),
    InboxMessageTimestamp("inboxMessageTimestamp", 4),
    InboxMessageNotice("inboxMessageNotice", 5),
    InboxMessageRichLeft("inboxMessageRichLeft", 6),
    InboxMessageRichRight("inboxMessageRichRight", 7),
    InboxMessagePostRefererRight("inboxMessagePostRefererRight", 8),
    InboxMessagePostRefererLeft("inboxMessagePostRefererLeft", 9);

    public int value;
    public String type;

    /**
     * Keyed by each constant's type string, so lookups must use that exact spelling.
     */
    public static final HashMap<String, ChatMessageViewType> valuesMap = new HashMap<>();

    static {
        ChatMessageViewType[] messageViewTypes = ChatMessageViewType.values();
        for(ChatMessageViewType type : messageViewTypes){
            valuesMap.put(type.getType(), type);
        }
    }

    ChatMessageViewType(String type, int value) {
        this.type = type;
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    public String getType() {
        return type;
    }

    // valuesMap is keyed by type, so look the value up among all constants
    public static ChatMessageViewType fromValue(int value){
        for (ChatMessageViewType type : values()) {
            if (type.value == value)
                return type;
        }
        // Null when no constant carries the value, e.g. fromValue(10).
        return null;
    }

    public static ChatMessageViewType getType(String type){
        // Null or empty input returns null before the map is consulted.
        if(TextUtils.isEmpty(type))
            return null;

        return valuesMap.get(type);
    }
}
