/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. A video track: its clips one after another.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvsVideoTrack {
    private final List<NvsVideoClip> clips = new ArrayList<>();
    private final Map<Integer, NvsVideoTransition> transitions = new HashMap<>();

    /** Null when the file can't be read. */
    public NvsVideoClip appendClip(String filePath) {
        NvsAVFileInfo info = NvsAVFileInfo.of(filePath);
        if (info == null) return null;
        NvsVideoClip clip = new NvsVideoClip(filePath, info);
        clip.inPoint = getDuration();
        clips.add(clip);
        return clip;
    }

    public int getClipCount() {
        return clips.size();
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        return clipIndex >= 0 && clipIndex < clips.size() ? clips.get(clipIndex) : null;
    }

    /** The clip showing at that time (microseconds), or null. */
    public NvsVideoClip getClipByTimelinePosition(long timelinePos) {
        for (NvsVideoClip clip : clips) {
            if (timelinePos >= clip.getInPoint() && timelinePos < clip.getOutPoint()) return clip;
        }
        return null;
    }

    /** A null name removes the transition after that clip and returns null. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String transitionName) {
        if (srcClipIndex < 0 || srcClipIndex >= clips.size() || transitionName == null) {
            transitions.remove(srcClipIndex);
            return null;
        }
        NvsVideoTransition transition = new NvsVideoTransition(transitionName);
        transitions.put(srcClipIndex, transition);
        return transition;
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        return transitions.get(srcClipIndex);
    }

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getOutPoint();
    }
}
