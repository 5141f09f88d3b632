package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.profile.model.User
import java.io.Serializable

/** A comment in a live show; barrage comments fly over the video. Colours are "#RRGGBB" strings. */
data class CommentModel(
    val user: User,
    val message: String?,
    val image: ImageModel? = null,
    val nameColor: String? = null,
    val commentColor: String? = null,
    val backgroundColor: String? = null,
    val startColor: String? = null,
    val endColor: String? = null,
    val barrage: Boolean = false
) : Serializable
