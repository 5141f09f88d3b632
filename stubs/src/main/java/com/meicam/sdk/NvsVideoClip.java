/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. A clip of a video track: a file placed on the
 * timeline, with its effects and settings kept.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;
    /** An image clip lasts 4 s, as in the SDK. */
    static final long IMAGE_CLIP_DURATION = 4_000_000L;

    private final String filePath;
    private final int type;
    private final long duration;
    final int color;
    long inPoint;
    private int imageMotionMode = 1;
    private boolean imageMotionAnimationEnabled = true;
    private float leftVolumeGain = 1f;
    private float rightVolumeGain = 1f;
    private float pan;
    private float scan;
    private int extraVideoRotation;
    private final List<NvsVideoFx> fxs = new ArrayList<>();

    NvsVideoClip(String filePath, NvsAVFileInfo info) {
        this.filePath = filePath;
        boolean image = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE;
        this.type = image ? VIDEO_CLIP_TYPE_IMAGE : VIDEO_CLIP_TYPE_AV;
        this.duration = image ? IMAGE_CLIP_DURATION : info.getDuration();
        this.color = info.color;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getVideoType() {
        return type;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + duration;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public int getImageMotionMode() {
        return imageMotionMode;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public boolean getImageMotionAnimationEnabled() {
        return imageMotionAnimationEnabled;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        this.leftVolumeGain = leftVolumeGain;
        this.rightVolumeGain = rightVolumeGain;
    }

    public float getLeftVolumeGain() {
        return leftVolumeGain;
    }

    public float getRightVolumeGain() {
        return rightVolumeGain;
    }

    public int getFxCount() {
        return fxs.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return index >= 0 && index < fxs.size() ? fxs.get(index) : null;
    }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxs.size()) return false;
        fxs.remove(index);
        return true;
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        if (fxName == null || fxName.isEmpty()) return null;
        return add(new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_BUILTIN, fxName));
    }

    /** Null unless a package of that id was installed, as in the SDK. */
    public NvsVideoFx appendPackagedFx(String fxPackageId) {
        if (!NvsAssetPackageManager.isInstalled(fxPackageId)) return null;
        return add(new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_PACKAGE, fxPackageId));
    }

    public NvsVideoFx appendBeautyFx() {
        return add(new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_BEAUTY, "Beauty"));
    }

    public boolean removeAllFx() {
        fxs.clear();
        return true;
    }

    public void setPanAndScan(float pan, float scan) {
        this.pan = pan;
        this.scan = scan;
    }

    public float getPan() {
        return pan;
    }

    public float getScan() {
        return scan;
    }

    /** Extra quarter turns (0..3) on top of the file's own rotation. */
    public void setExtraVideoRotation(int rotation) {
        extraVideoRotation = rotation;
    }

    public int getExtraVideoRotation() {
        return extraVideoRotation;
    }

    private NvsVideoFx add(NvsVideoFx fx) {
        fxs.add(fx);
        return fx;
    }
}
