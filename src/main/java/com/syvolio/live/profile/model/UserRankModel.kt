package com.syvolio.live.profile.model

import java.io.Serializable

/**
 * The signed-in user's rank (GET /user/rank/get), stored in LocalStore.userRankModel and sent as
 * analytics super properties. Any field may be missing.
 */
data class UserRankModel(
    val rank1: String? = null,
    val rank2: Int? = null,
    val rank2Level: String? = null,
    val vip: Boolean? = null,
    val annualVip: Boolean? = null,
    /** Whether the user may see their visitors. */
    val visitorEnable: Boolean? = null
) : Serializable
