package com.syvolio.live.liveshow.entity

import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.zego.zegoavkit2.ZegoVideoCaptureDevice
import com.zego.zegoavkit2.ZegoVideoCaptureFactory

/**
 * Gives Zego the anchor's capture device (FKLiveConstantsData.fkLiveVideoCaptureImage, made on the
 * first request) when it starts publishing.
 */
class FKLiveVideoCaptureFactory : ZegoVideoCaptureFactory() {

    override fun create(deviceId: String?): ZegoVideoCaptureDevice =
        FKLiveConstantsData.fkLiveVideoCaptureImage
            ?: FKLiveVideoCaptureFromImage().also { FKLiveConstantsData.fkLiveVideoCaptureImage = it }

    override fun destroy(device: ZegoVideoCaptureDevice?) {
        if (FKLiveConstantsData.fkLiveVideoCaptureImage === device) {
            FKLiveConstantsData.fkLiveVideoCaptureImage = null
        }
    }
}
