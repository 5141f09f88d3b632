package com.syvolio.live.liveshow.constants

import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.model.LiveShowResult

/**
 * The live show the room shows now, shared by the live screens and views: one room at a time.
 */
object FKLiveConstantsData {

    var fkLiveShowResult: LiveShowResult? = null

    val liveShowModel: LiveShowModel?
        get() = fkLiveShowResult?.liveShowModel

    var fkLiveType: FKLiveType = FKLiveType.Normal

    /** Seconds watched in the room, set when the viewer leaves it. */
    var liveShowViewDuration: Long? = null

    /** Seconds watched in the mini window, set when it closes. */
    var miniLiveViewDuration: Long? = null

    /** The anchor's video capture for Zego: the factory, its device (fed by the beauty renderer) and the SDK's client of it. */
    var fkLiveFKLiveVideoCaptureFactory: com.syvolio.live.liveshow.entity.FKLiveVideoCaptureFactory? = null
    var fkLiveVideoCaptureImage: com.syvolio.live.liveshow.entity.FKLiveVideoCaptureFromImage? = null
    var fkLiveVideoCaptureClient: com.zego.zegoavkit2.ZegoVideoCaptureDevice.Client? = null

    fun resetLiveConstantsData() {
        fkLiveShowResult = null
        fkLiveType = FKLiveType.Normal
    }
}
