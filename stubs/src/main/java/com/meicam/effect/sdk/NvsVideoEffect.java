/*
 * Stand-in for the Meishe effect SDK (com.meicam.effect.sdk), which no registry serves. Meishe
 * renders beauty effects onto camera textures: this stand-in renders nothing. A video effect, either
 * built in (by name) or from an installed effect package (by package id).
 */
package com.meicam.effect.sdk;

public class NvsVideoEffect extends NvsEffect {
    private final String builtinVideoFxName;
    private final String videoFxPackageId;

    NvsVideoEffect(String builtinVideoFxName, String videoFxPackageId) {
        this.builtinVideoFxName = builtinVideoFxName;
        this.videoFxPackageId = videoFxPackageId;
    }

    public String getBuiltinVideoFxName() {
        return builtinVideoFxName;
    }

    public String getVideoFxPackageId() {
        return videoFxPackageId;
    }
}
