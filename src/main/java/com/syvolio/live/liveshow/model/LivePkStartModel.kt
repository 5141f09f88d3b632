package com.syvolio.live.liveshow.model

/** A PK began between this show and another one, for duration seconds. */
data class LivePkStartModel(
    val pkId: String,
    val otherLiveShow: LiveShowModel?,
    val duration: Long
)
