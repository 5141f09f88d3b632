package com.syvolio.live.match.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

/**
 * One user on the nearby page. distance is the server's display text (e.g. "1.2km") and may be
 * missing; hide marks a user who shows only blurred, with the distance, to members without VIP.
 */
data class NearbyUserModel(
    val id: String = "",
    val name: String? = null,
    val avatarImage: ImageModel? = null,
    val distance: String? = null,
    val vip: Boolean = false,
    val annualVip: Boolean = false,
    val hide: Boolean = false
) : Serializable
