package com.syvolio.live.liveshow.model

/** A gift animation to play: the player is chosen by the key; an empty key plays nothing. */
data class LiveShowAnimationModel(
    val presetLargeImageKey: String,
    val soundKey: String?
)
