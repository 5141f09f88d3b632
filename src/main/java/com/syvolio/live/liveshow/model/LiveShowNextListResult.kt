package com.syvolio.live.liveshow.model

/**
 * The next live shows to swipe to; data is the page token for the next request and ttl the
 * seconds until the list should be asked for again.
 */
data class LiveShowNextListResult(
    val list: List<LiveShowModel>,
    val data: String?,
    val ttl: Long
)
