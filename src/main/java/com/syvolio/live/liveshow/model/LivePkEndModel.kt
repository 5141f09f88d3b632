package com.syvolio.live.liveshow.model

/** A PK ended with these scores. */
data class LivePkEndModel(
    val pkId: String,
    val score: Int,
    val otherScore: Int
)
