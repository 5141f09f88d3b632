package com.syvolio.live.liveshow.model

/** The signed-in user's live show balance. */
data class LiveBalanceResult(
    val balance: Long
)
