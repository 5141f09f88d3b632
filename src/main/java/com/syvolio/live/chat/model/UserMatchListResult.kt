/*
 * Mutable result holding a user list, a next-cursor identifier and a new-match count string, all
 * nullable.
 */
package com.syvolio.live.chat.model

import com.syvolio.live.profile.model.User

data class UserMatchListResult(
        var list: List<User>?,
        var nextCursorId: String?,
        var newMatchCount: String?
)
