/*
 * Gift data that stays fixed after creation, except freeChance, which defaults to 0 and can be
 * changed later.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

/**
 * Serializing a gift also writes image, so ImageModel must itself be Serializable or writing
 * fails.
 */
data class GiftModel(
    val itemId: String,
    val price: Int,
    val name: String,
    val image: ImageModel,
    val showInGiftBox: Boolean,
    var freeChance: Int = 0,
    val rushEnable: Boolean,
    val presetLargeImageKey: String?,
    val soundKey: String?,
    val showInCommentArea: Boolean
) : Serializable
