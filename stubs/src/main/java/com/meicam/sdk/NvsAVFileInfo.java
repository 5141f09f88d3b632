/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. What the SDK knows of a media file: the clips
 * and videos this stand-in wrote (it keeps their size and length, see NvsStreamingContext), or an
 * image the platform can decode (no length). Other files give no info (null), as an unreadable file
 * does in the SDK.
 */
package com.meicam.sdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_AUDIO = 1;
    public static final int AV_FILE_TYPE_IMAGE = 2;

    /** Files this stand-in recorded or compiled, by absolute path. */
    private static final Map<String, NvsAVFileInfo> WRITTEN = new ConcurrentHashMap<>();

    private final int type;
    private final long duration;
    private final NvsSize dimension;
    final int color;

    private NvsAVFileInfo(int type, long duration, int width, int height, int color) {
        this.type = type;
        this.duration = duration;
        this.dimension = new NvsSize(width, height);
        this.color = color;
    }

    static void written(String path, long durationUs, int width, int height, int color) {
        WRITTEN.put(new File(path).getAbsolutePath(), new NvsAVFileInfo(AV_FILE_TYPE_AUDIOVIDEO, durationUs, width, height, color));
    }

    static NvsAVFileInfo of(String path) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        NvsAVFileInfo info = WRITTEN.get(file.getAbsolutePath());
        if (info != null) return info;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return new NvsAVFileInfo(AV_FILE_TYPE_IMAGE, 0, options.outWidth, options.outHeight, 0);
    }

    public int getAVFileType() {
        return type;
    }

    /** Length in microseconds. */
    public long getDuration() {
        return duration;
    }

    public int getVideoStreamCount() {
        return type == AV_FILE_TYPE_AUDIO ? 0 : 1;
    }

    public NvsSize getVideoStreamDimension(int videoStreamIndex) {
        return videoStreamIndex < getVideoStreamCount() ? dimension : null;
    }

    /** The stand-in writes upright frames only. */
    public int getVideoStreamRotation(int videoStreamIndex) {
        return 0;
    }
}
