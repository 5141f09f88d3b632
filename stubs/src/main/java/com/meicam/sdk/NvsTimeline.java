/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. A timeline: video tracks of clips with a size
 * and frame rate, which the streaming context plays, seeks and compiles.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    private final NvsVideoResolution videoRes;
    private final NvsRational videoFps;
    private final NvsAudioResolution audioRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    long position;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.videoFps = videoFps;
        this.audioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsRational getVideoFps() {
        return videoFps;
    }

    public NvsAudioResolution getAudioRes() {
        return audioRes;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        videoTracks.add(track);
        return track;
    }

    public boolean removeVideoTrack(int trackIndex) {
        if (trackIndex < 0 || trackIndex >= videoTracks.size()) return false;
        videoTracks.remove(trackIndex);
        return true;
    }

    /** This stand-in keeps no audio tracks, so there is none to remove. */
    public boolean removeAudioTrack(int trackIndex) {
        return false;
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int trackIndex) {
        return trackIndex >= 0 && trackIndex < videoTracks.size() ? videoTracks.get(trackIndex) : null;
    }

    /** Length in microseconds: that of the longest track. */
    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) duration = Math.max(duration, track.getDuration());
        return duration;
    }

    /** The top clip showing at that time, or null. */
    NvsVideoClip clipAt(long timelinePos) {
        for (int i = videoTracks.size() - 1; i >= 0; i--) {
            NvsVideoClip clip = videoTracks.get(i).getClipByTimelinePosition(timelinePos);
            if (clip != null) return clip;
        }
        return null;
    }
}
