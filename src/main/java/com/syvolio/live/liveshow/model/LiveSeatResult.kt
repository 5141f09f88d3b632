package com.syvolio.live.liveshow.model

/** The seat a viewer takes in the room's top list on entry (its position, from 1). */
data class LiveSeatResult(
    val position: Int
)
