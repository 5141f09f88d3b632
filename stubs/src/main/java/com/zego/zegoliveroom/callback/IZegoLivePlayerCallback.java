/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoliveroom), which no registry serves; it renders
 * nothing. stateCode 0: the stream plays; any other code: it cannot be played.
 */
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamId);
}
