package com.syvolio.live.liveshow.entity

import android.graphics.SurfaceTexture
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.zego.zegoavkit2.ZegoVideoCaptureDevice

/**
 * The anchor's external capture device for Zego: FKLiveBeautyEntity hands it each beautified camera
 * frame (a GL texture), which goes to the SDK's client while the SDK has the device started.
 */
class FKLiveVideoCaptureFromImage : ZegoVideoCaptureDevice() {

    private var surfaceTexture: SurfaceTexture? = null

    /** The camera preview texture the frames come from. */
    fun setSurfaceTexture(texture: SurfaceTexture?) {
        surfaceTexture = texture
    }

    override fun allocateAndStart(client: Client) {
        FKLiveConstantsData.fkLiveVideoCaptureClient = client
    }

    override fun stopAndDeAllocate() {
        FKLiveConstantsData.fkLiveVideoCaptureClient?.destroy()
        FKLiveConstantsData.fkLiveVideoCaptureClient = null
        surfaceTexture = null
    }

    /** Sends one frame to the SDK; dropped while no client has started the device. */
    fun onFrame(textureId: Int, width: Int, height: Int, timestampMillis: Long) {
        FKLiveConstantsData.fkLiveVideoCaptureClient?.onTextureCaptured(textureId, width, height, timestampMillis.toDouble())
    }
}
