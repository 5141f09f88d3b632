/*
 * Carries a live-show tag's display data: optional colors, icon and link, plus required text and
 * name.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel

data class LiveShowTagInfoModel(
    val borderColor: String?,
    val backgroundColor: String?,
    val leftIcon: ImageModel?,
    val url: String?,
    val text: String,
    val name: String,
)
