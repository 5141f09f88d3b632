/*
 * Holds a mini-profile user tag's icon, text and colors, all optional and Java-serializable.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel

import java.io.Serializable

data class MiniProfileUserTagModel(
    val icon: ImageModel?,
    val color: String?,
    val text: String?,
    val backgroundColor: String?,
): Serializable
