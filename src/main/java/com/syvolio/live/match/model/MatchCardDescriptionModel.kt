/*
 * Describes one card image with optional venue and description text, serialized together with its
 * ImageModel.
 */
package com.syvolio.live.match.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class MatchCardDescriptionModel(
    val image: ImageModel,
    val venue: String? = null,
    val description: String? = null
) : Serializable
