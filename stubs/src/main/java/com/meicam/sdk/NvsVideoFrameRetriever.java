/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. Frames of a file: a clip this stand-in recorded
 * is one solid colour throughout; an image file is decoded.
 */
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NvsVideoFrameRetriever {
    private final String path;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
    }

    /** The frame at that time (microseconds), scaled to the given height; null when the file can't be read. */
    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long timestamp, int videoFrameHeight) {
        return frameOf(path, videoFrameHeight);
    }

    static Bitmap frameOf(String path, int height) {
        NvsAVFileInfo info = NvsAVFileInfo.of(path);
        if (info == null || height <= 0) return null;
        NvsSize size = info.getVideoStreamDimension(0);
        int width = Math.max(1, (int) ((long) size.width * height / Math.max(1, size.height)));
        if (info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            Bitmap image = BitmapFactory.decodeFile(path);
            return image == null ? null : Bitmap.createScaledBitmap(image, width, height, true);
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(info.color);
        return frame;
    }

    public void release() {
    }
}
