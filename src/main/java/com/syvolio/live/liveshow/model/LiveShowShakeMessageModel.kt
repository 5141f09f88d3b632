package com.syvolio.live.liveshow.model

/** The anchor shook the room: the message to show while the screen shakes. */
data class LiveShowShakeMessageModel(
    val message: String?
)
