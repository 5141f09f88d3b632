package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.profile.model.User
import java.io.Serializable

/**
 * A live show: its id, the streamer, title, cover and how many watch it.
 */
data class LiveShowModel(
    val itemId: String,
    val user: User,
    val title: String? = null,
    val coverImage: ImageModel? = null,
    val viewerCount: Int = 0,
    var barrageHintText: String? = null,
    var barrageEnabled: Boolean = false,
    val locationInfo: String? = null,
    val deco: BadgeModel? = null
) : Serializable
