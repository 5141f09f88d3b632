/*
 * Stand-in for the Meishe effect SDK (com.meicam.effect.sdk), which no registry serves. Meishe
 * renders beauty effects onto camera textures: this stand-in renders nothing. The SDK context: it
 * makes render cores and effects. A video effect is made from a built-in effect name or from the id
 * of an installed effect package.
 */
package com.meicam.effect.sdk;

import android.content.Context;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsRational;

public class NvsEffectSdkContext {
    private static NvsEffectSdkContext instance;
    private static boolean humanDetection;

    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();

    private NvsEffectSdkContext() {
    }

    public static synchronized NvsEffectSdkContext init(Context context, String licenseFilePath, int flags) {
        if (instance == null && context != null) instance = new NvsEffectSdkContext();
        return instance;
    }

    /** False until init has run, or without a model file path. */
    public static synchronized boolean initHumanDetection(Context context, String modelFilePath, String licenseFilePath, int features) {
        humanDetection = instance != null && modelFilePath != null && !modelFilePath.isEmpty();
        return humanDetection;
    }

    public static synchronized NvsEffectSdkContext getInstance() {
        return instance;
    }

    public NvsEffectRenderCore createEffectRenderCore() {
        return new NvsEffectRenderCore();
    }

    /** Null for an empty name; a name that is an installed package id makes that package's effect. */
    public NvsVideoEffect createVideoEffect(String videoFxName, NvsRational aspectRatio) {
        if (videoFxName == null || videoFxName.isEmpty()) return null;
        if (NvsAssetPackageManager.isInstalled(videoFxName)) return new NvsVideoEffect("", videoFxName);
        return new NvsVideoEffect(videoFxName, "");
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }
}
