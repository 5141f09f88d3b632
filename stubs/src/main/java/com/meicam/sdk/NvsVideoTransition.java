/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. The transition after a clip of a video track.
 */
package com.meicam.sdk;

public class NvsVideoTransition extends NvsFx {
    private final String name;

    NvsVideoTransition(String name) {
        this.name = name;
    }

    public String getBuiltinVideoTransitionName() {
        return name;
    }
}
