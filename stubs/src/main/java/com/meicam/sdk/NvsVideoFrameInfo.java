/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. How a camera frame handed to the effect SDK
 * lies: its size, rotation, mirroring and pixel format.
 */
package com.meicam.sdk;

public class NvsVideoFrameInfo {
    public int frameWidth;
    public int frameHeight;
    public int pixelFormat;
    public int displayRotation;
    public boolean flipHorizontally;
    public boolean isRec601;
    public boolean isFullRangeYuv;
}
