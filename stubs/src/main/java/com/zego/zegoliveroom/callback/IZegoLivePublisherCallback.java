/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoliveroom), which no registry serves; it renders
 * and publishes nothing. Only the publisher callbacks the app implements.
 */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

public interface IZegoLivePublisherCallback {
    void onCaptureAudioFirstFrame();

    void onCaptureVideoSizeChangedTo(int width, int height);

    void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality);

    void onCaptureVideoFirstFrame();

    void onJoinLiveRequest(int seq, String userId, String userName, String roomId);
}
