package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * A resource to download ahead of use: all its urls are cached under the one name made from key.
 */
data class PrefetchResourcesModel(
    val key: String? = null,
    val url: List<String> = emptyList()
) : Serializable
