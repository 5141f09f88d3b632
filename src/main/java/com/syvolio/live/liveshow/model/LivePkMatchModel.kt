package com.syvolio.live.liveshow.model

/** A PK opponent was found: the other show. */
data class LivePkMatchModel(
    val pkId: String,
    val otherLiveShow: LiveShowModel?
)
