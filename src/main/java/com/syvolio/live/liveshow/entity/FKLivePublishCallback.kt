/*
 * Gives empty bodies to five Zego publisher callbacks for capture, quality and join requests, so a
 * subclass overrides only the events it handles.
 */
package com.syvolio.live.liveshow.entity

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality

/**
 * Abstract, so only subclasses are created, and they must still implement any interface methods
 * left without bodies here.
 */
abstract class FKLivePublishCallback: IZegoLivePublisherCallback {
    
    override fun onCaptureAudioFirstFrame() {
        // no-op
    }

    override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {
    }

    override fun onPublishQualityUpdate(s: String, zegoPublishStreamQuality: ZegoPublishStreamQuality) {
    }

    override fun onCaptureVideoFirstFrame() {
    }

    override fun onJoinLiveRequest(seq: Int, userId: String, userName: String, roomId: String) {
    }

}
