/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. An effect on a timeline clip.
 */
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    public static final int VIDEOFX_TYPE_BUILTIN = 0;
    public static final int VIDEOFX_TYPE_PACKAGE = 1;
    public static final int VIDEOFX_TYPE_BEAUTY = 3;

    private final int type;
    private final String name;

    NvsVideoFx(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getVideoFxType() {
        return type;
    }

    public String getBuiltinVideoFxName() {
        return name;
    }
}
