/*
 * Inbox session kinds, each carrying the string form that identifies it, such as "urlSession" for
 * UrlSession.
 */
package com.syvolio.live.chat.model

enum class InboxSessionType(val type: String) {
    InboxSession("inboxSession"),
    UrlSession("urlSession"),
    UnmatchSession("unmatchSession"),
    UnmatchPlaceholderSession("unmatchPlaceholderSession"),
    GreetPlaceholderSession("greetPlaceholderSession"),
    VisitorSession("visitorSession")
}
