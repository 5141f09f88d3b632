package com.syvolio.live.liveshow.model

/**
 * The viewers asking to connect with the anchor, how many may connect and whether the anchor takes
 * requests (closeReceiveRequest true: the switch is on).
 */
data class LiveShowViewerResult(
    val list: List<LiveRequestModel?>,
    val waitingToConnectCount: Int,
    val maxConnectCount: Int,
    val closeReceiveRequest: Boolean
)
