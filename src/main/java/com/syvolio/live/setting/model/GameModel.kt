/*
 * One game entry with nullable text, icon and url; redDot is nullable but defaults to false.
 */
package com.syvolio.live.setting.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class GameModel(
    val description: String?,
    val icon: ImageModel?,
    val title: String?,
    val url: String?,
    val redDot: Boolean? = false
) : Serializable
