package com.syvolio.live.visitors.model

import com.syvolio.live.profile.model.User

/**
 * One visitor of the signed-in user as the server sends it: the visitor (masked for users who may
 * not see visitors), when the last visit was, either as millis to format on the device
 * (useLocalTime) or as the server's text, and whether they visit often.
 */
data class VisitorModel(
    val user: User? = null,
    val visitorTimeMillis: Long? = null,
    val visitorTimeStr: String? = null,
    val useLocalTime: Boolean? = null,
    val visitMeOften: Boolean? = null
)
