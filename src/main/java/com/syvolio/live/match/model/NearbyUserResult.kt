package com.syvolio.live.match.model

import com.syvolio.live.profile.model.User

/**
 * The profile of one nearby user, with the distance to them when known.
 */
data class NearbyUserResult(
    val user: User? = null,
    val distance: String? = null
)
