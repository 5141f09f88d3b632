package com.syvolio.live.liveshow.fragment

import java.io.Serializable

/**
 * Web pages shown as tabs: each title with its URL, in the map's order.
 */
data class MultiWebTitleModel(
    val urlMap: Map<String, String?>,
    val viewpagerCanScroll: Boolean = true
) : Serializable {

    val webTitles: List<String>
        get() = urlMap.keys.toList()

    val webUrls: List<String?>
        get() = urlMap.values.toList()
}
