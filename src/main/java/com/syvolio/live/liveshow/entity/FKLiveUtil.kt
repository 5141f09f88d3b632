package com.syvolio.live.liveshow.entity

/**
 * The state of the live room that the live screens share (the streams played, the users connected
 * to the room, whether the local microphone is muted). It belongs to the signed-in user, so a new
 * sign-in starts without any.
 */
object FKLiveUtil {

    private var streamIds: List<String>? = null
    private var connectedUserIds: List<String>? = null
    private var localAudioMute: Boolean? = null

    fun reset() {
        streamIds = null
        connectedUserIds = null
        localAudioMute = null
    }
}
