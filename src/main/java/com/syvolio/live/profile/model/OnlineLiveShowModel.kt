/*
 * Serializable reference to a live show by nullable id, with optional recommendId.
 */
package com.syvolio.live.profile.model

import java.io.Serializable

data class OnlineLiveShowModel(
    val id: String?,
    val recommendId: String? = null
): Serializable
