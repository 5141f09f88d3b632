package com.syvolio.live.chat.event

import com.syvolio.live.profile.model.User

/**
 * A matched user was tapped in the new-match header: the session list opens the chat with them.
 */
data class OpenChatWindowEvent(val user: User)
