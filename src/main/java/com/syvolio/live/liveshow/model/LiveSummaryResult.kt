package com.syvolio.live.liveshow.model

/** The end-of-live summary of a show. */
data class LiveSummaryResult(
    val summary: LiveSummaryModel
)

/** How long the show ran (seconds), how many watched it and how many gifts it got. */
data class LiveSummaryModel(
    val duration: Long,
    val viewerCount: Int,
    val giftCount: Int
)
