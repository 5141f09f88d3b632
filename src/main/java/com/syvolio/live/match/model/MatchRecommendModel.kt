/*
 * Bundles one recommended user with card descriptions, defaulting to none, and an optional context
 * map whose values must serialize.
 */
package com.syvolio.live.match.model

import com.syvolio.live.profile.model.User
import java.io.Serializable

data class MatchRecommendModel(
    val recommendContext: Map<String, Any>? = null,
    val user: User,
    val postAvatars: List<MatchCardDescriptionModel> = mutableListOf()
) : Serializable
