/*
 * Carries an icon, link, text and optional highlight text, declared Java Serializable.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class ActivityHoursModel(
    val iconImage: ImageModel,
    val url: String,
    val text: String,
    val highLightText: String?
): Serializable
