package com.syvolio.live.liveshow.model

import com.syvolio.live.profile.model.User
import java.io.Serializable

/** A viewer's request to connect with the anchor. */
data class LiveRequestModel(
    val id: String,
    val user: User?
) : Serializable
