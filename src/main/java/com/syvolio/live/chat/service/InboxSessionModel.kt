package com.syvolio.live.chat.service

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.profile.model.User

/**
 * One conversation of the signed-in user, as the server lists it. itemId is the other user's
 * userId (the session id); type is an InboxSessionType type string.
 */
data class InboxSessionModel(
    val itemId: String,
    val updateTimeMillis: Long,
    var unread: Int = 0,
    val sender: User,
    val lastMessage: String? = null,
    val tempCountdownMillis: Long? = null,
    val snapCountdownSeconds: Int? = null,
    val type: String,
    val url: String? = null,
    val visitorInfo: VisitorInfoModel? = null,
    val temp: Boolean? = false
)

/**
 * A page of sessions. messageCount is the unread message total of all sessions; hasPrivilege is
 * null unless the server tells whether a post's private message is within the user's limit.
 */
data class InboxSessionResult(
    val list: List<InboxSessionModel>?,
    val nextCursorId: String?,
    val messageCount: Int = 0,
    val hasPrivilege: Boolean? = null
)

/**
 * The visitors row of the session list: who looked at the user's profile. While visitorEnable is
 * false the avatar is blurred and visitorCount shows how many came.
 */
data class VisitorInfoModel(
    val visitorEnable: Boolean = false,
    val pretendAvatar: ImageModel? = null,
    val pretendName: String = "",
    val visitorCount: Int = 0,
    val newVisitorCount: Int = 0,
    val jumpUrl: String? = null
)
