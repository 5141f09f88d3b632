/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. An effect on the capture preview: built-in ("Lut"...), beauty, or from an installed package.
 */
package com.meicam.sdk;

public class NvsCaptureVideoFx extends NvsFx {
    public static final int CAPTURE_VIDEO_FX_TYPE_BUILTIN = 0;
    public static final int CAPTURE_VIDEO_FX_TYPE_PACKAGE = 1;
    public static final int CAPTURE_VIDEO_FX_TYPE_BEAUTY = 3;

    private final int type;
    private final String name;

    NvsCaptureVideoFx(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getCaptureVideoFxType() {
        return type;
    }

    /** The built-in effect's name, or the package id of a packaged one. */
    public String getBuiltinCaptureVideoFxName() {
        return name;
    }
}
