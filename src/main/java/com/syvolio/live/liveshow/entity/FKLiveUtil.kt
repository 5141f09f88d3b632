package com.syvolio.live.liveshow.entity

import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick

/**
 * The state of the live room that the live screens share (the streams played, the users connected
 * to the room, whether the local microphone is muted). It belongs to the signed-in user, so a new
 * sign-in starts without any.
 */
object FKLiveUtil {

    private var streamIds: List<String>? = null
    private var connectedUserIds: List<String>? = null
    private var localAudioMute: Boolean? = null

    private var paused = false

    fun reset() {
        streamIds = null
        connectedUserIds = null
        localAudioMute = null
        paused = false
    }

    fun getStreamIds(): List<String>? = streamIds

    fun setStreamIds(ids: List<String>?) {
        streamIds = ids
    }

    fun getConnectedUserIds(): List<String>? = connectedUserIds

    fun setConnectedUserIds(ids: List<String>?) {
        connectedUserIds = ids
    }

    fun isLocalAudioMute(): Boolean? = localAudioMute

    /** The local stream is paused while the anchor's capture is in the background. */
    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /** Logs that the guide to the mini window's overlay permission was shown (show) in scene. */
    fun showUserGuide(show: Boolean, scene: SensorScene?, share: Boolean = false) {
        if (show) {
            SensorsLogKeyButtonClick.stateTagClick(SensorPosition.LiveShowGuide.value, scene?.value ?: if (share) "share" else null)
        }
    }

    /** Logs the barrage switch of the room's comment box. */
    fun trackBarrage(enabled: Boolean) {
        SensorsLogKeyButtonClick.stateTagClick(SensorPosition.LiveShowRoom.value, if (enabled) "barrage_on" else "barrage_off")
    }
}
