/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoliveroom), which no registry serves; it renders
 * nothing. Called once on the main looper after ZegoLiveRoom.loginRoom, with the room's streams.
 */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams);
}
