package com.syvolio.live.liveshow.model

/** A viewer left the show; viewerCount is the count after it. */
data class ViewerLeaveModel(
    val userId: String,
    val viewerCount: Int
)
