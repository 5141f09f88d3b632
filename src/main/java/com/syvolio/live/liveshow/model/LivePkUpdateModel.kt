package com.syvolio.live.liveshow.model

/** The scores of a PK going on: this show's and the other show's. */
data class LivePkUpdateModel(
    val pkId: String,
    val score: Int,
    val otherScore: Int
)
