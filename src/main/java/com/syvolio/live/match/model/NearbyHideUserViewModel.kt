/*
 * Holds an optional image and distance text, both null by default.
 */
package com.syvolio.live.match.model

import com.syvolio.live.base.network.model.ImageModel

data class NearbyHideUserViewModel(
    val image: ImageModel? = null,
    val distance: String? = null
)
