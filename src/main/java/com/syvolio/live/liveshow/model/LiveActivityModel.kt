package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

/**
 * The activity badge in the live room: an icon (shown iconHeight dp high), a text, an optional badge
 * text with its colors, and the web page it opens.
 */
data class LiveActivityModel(
    val iconImage: ImageModel,
    val iconHeight: Int,
    val text: String?,
    val textColor: String?,
    val badge: String?,
    val badgeColor: String?,
    val badgeBgColor: String?,
    val url: String?
) : Serializable
