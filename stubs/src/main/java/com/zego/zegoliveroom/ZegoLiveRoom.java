/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoliveroom), which no registry serves. It renders
 * and sends nothing. A room's stream id is the room id: logging in to a room publishes its stream in a
 * registry kept for the whole process, and playing a stream succeeds only for a published one. The
 * callbacks fire once, on the main looper, as the SDK's do.
 */
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ZegoLiveRoom {
    /** Play state code for a stream that is not published. */
    public static final int PLAY_ERROR_STREAM_NOT_EXIST = 12301;

    private static final Set<String> PUBLISHED = new LinkedHashSet<>();
    private static final Set<String> PLAYING = new LinkedHashSet<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> myStreams = new LinkedHashSet<>();
    private boolean initialized;
    private String roomId;
    private IZegoLivePlayerCallback playerCallback;

    /** The ids of the streams being played now, by every room instance. */
    public static synchronized List<String> playingStreams() {
        return new ArrayList<>(PLAYING);
    }

    public boolean initSDK(long appId, byte[] signKey, Context context) {
        initialized = context != null;
        return initialized;
    }

    public boolean loginRoom(String roomId, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || roomId == null || roomId.isEmpty()) return false;
        this.roomId = roomId;
        synchronized (ZegoLiveRoom.class) {
            PUBLISHED.add(roomId);
        }
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = roomId;
        ZegoStreamInfo[] streams = {info};
        main.post(() -> {
            if (callback != null) callback.onLoginCompletion(0, streams);
        });
        return true;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public boolean startPlayingStream(String streamId, Object view) {
        if (!initialized || streamId == null || streamId.isEmpty()) return false;
        boolean known;
        synchronized (ZegoLiveRoom.class) {
            known = PUBLISHED.contains(streamId);
            if (known) {
                PLAYING.add(streamId);
                myStreams.add(streamId);
            }
        }
        int code = known ? 0 : PLAY_ERROR_STREAM_NOT_EXIST;
        main.post(() -> {
            IZegoLivePlayerCallback callback = playerCallback;
            if (callback != null) callback.onPlayStateUpdate(code, streamId);
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        synchronized (ZegoLiveRoom.class) {
            if (!myStreams.remove(streamId)) return false;
            PLAYING.remove(streamId);
        }
        return true;
    }

    public boolean logoutRoom() {
        synchronized (ZegoLiveRoom.class) {
            PLAYING.removeAll(myStreams);
            myStreams.clear();
        }
        boolean wasIn = roomId != null;
        roomId = null;
        return wasIn;
    }
}
