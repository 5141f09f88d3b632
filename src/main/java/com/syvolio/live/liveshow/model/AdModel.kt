package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

/** A banner ad of the live list: its image and the url it opens. */
data class AdModel(
    val itemId: String,
    val image: ImageModel,
    val adUrl: String?
) : Serializable
