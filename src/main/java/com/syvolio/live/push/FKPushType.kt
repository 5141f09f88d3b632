package com.syvolio.live.push

/**
 * The kind of a push message; type is its name in the message and the tag of its notification.
 */
enum class FKPushType(val type: String) {
    InboxMessageNew("inbox_message_new")
}
