package com.syvolio.live.setting.model

import com.syvolio.live.base.network.model.ImageModel

/**
 * The banner above the setting page's list: its image and the link a tap opens.
 */
data class ProfilePasterAdModel(
    val pasterImage: ImageModel?,
    val url: String?
)
