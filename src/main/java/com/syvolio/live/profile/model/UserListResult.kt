/*
 * Holds a nullable page of users, the next cursor id and a nullable hasBanUser flag.
 */
package com.syvolio.live.profile.model

data class UserListResult(
    var list: List<User>?,
    var nextCursorId: String?,
    val hasBanUser: Boolean?
)
