package com.syvolio.live.base.network.model

import com.syvolio.live.profile.model.User

/**
 * A user's profile as the server returns it; user may be null.
 */
data class ProfileResult(val user: User? = null)
