/*
 * Immutable result that always carries a User, while accountType and account may be null.
 */
package com.syvolio.live.login.model

import com.syvolio.live.profile.model.User

data class AuthResult(
        val t: String,
        val user: User,
        val accountType: Int?,
        val account: String?
)
