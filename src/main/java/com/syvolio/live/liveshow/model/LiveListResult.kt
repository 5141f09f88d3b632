package com.syvolio.live.liveshow.model

/**
 * A page of live shows; the first page also has the followed streamers that are live and the ads.
 */
data class LiveListResult(
    val list: List<LiveShowModel>,
    val nextCursorId: String?,
    val followList: List<LiveShowModel>? = null,
    val ad: List<AdModel>? = null
)
