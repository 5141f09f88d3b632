package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

/** An ad badge in the live room: its icon and the web page it opens. */
data class BadgeModel(
    val iconImage: ImageModel?,
    val url: String?
) : Serializable
