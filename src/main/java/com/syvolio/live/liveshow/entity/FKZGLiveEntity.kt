package com.syvolio.live.liveshow.entity

import com.syvolio.live.AppApplication
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback

/**
 * Plays the stream of the live show in FKLiveConstantsData through Zego: logs in to the show's room
 * and plays the room's stream into the view given; the streams played are kept in FKLiveUtil.
 * One room at a time.
 */
object FKZGLiveEntity {

    private const val APP_ID = 1739272706L
    private const val ROLE_AUDIENCE = 2

    private var zegoLiveRoom: ZegoLiveRoom? = null
    private var roomId: String? = null
    private var playView: Any? = null

    /**
     * Plays the current show into view (null: no view yet). The same show and view again do nothing;
     * another show leaves the one playing first.
     */
    fun load(view: Any? = null) {
        val liveShowId = FKLiveConstantsData.liveShowModel?.itemId ?: return
        if (liveShowId == roomId && (view == null || view === playView)) return
        stop()
        val room = zegoLiveRoom ?: ZegoLiveRoom().also {
            it.initSDK(APP_ID, null, AppApplication.instance)
            zegoLiveRoom = it
        }
        roomId = liveShowId
        playView = view
        room.setZegoLivePlayerCallback(IZegoLivePlayerCallback { stateCode, streamId ->
            if (stateCode == 0 && roomId == liveShowId) {
                FKLiveUtil.setStreamIds(listOf(streamId))
            }
        })
        room.loginRoom(liveShowId, ROLE_AUDIENCE, IZegoLoginCompletionCallback { errorCode, streams ->
            // The room may have been left before the login answered.
            if (errorCode == 0 && roomId == liveShowId) {
                streams.firstOrNull()?.let { room.startPlayingStream(it.streamID, playView) }
            }
        })
    }

    /** Stops the streams playing and leaves the room. */
    fun stop() {
        val room = zegoLiveRoom ?: return
        roomId ?: return
        FKLiveUtil.getStreamIds()?.forEach { room.stopPlayingStream(it) }
        room.logoutRoom()
        roomId = null
        playView = null
        FKLiveUtil.setStreamIds(null)
    }
}
