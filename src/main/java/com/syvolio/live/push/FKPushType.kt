package com.syvolio.live.push

/**
 * The kind of a push message; type is its name in the message and the tag of its notification.
 * The chat connector message ("chat") carries these type strings too (see FKGRPCService).
 */
enum class FKPushType(val type: String) {
    InboxMessageNew("inbox_message_new"),
    MessageNewSnapText("inbox_message_snap_text"),
    MessageNewSnapPhoto("inbox_message_snap_photo"),
    MessageNotice("inbox_message_notice"),
    MessageScreenCapture("inbox_message_screen_capture"),
    MessageCancel("inbox_message_cancel"),
    MessageDestory("inbox_message_destroy")
}
