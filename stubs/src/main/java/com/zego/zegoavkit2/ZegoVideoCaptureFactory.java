/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoavkit2), which no registry serves; it renders
 * and publishes nothing. Makes the capture device the SDK reads frames from when it publishes.
 */
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    protected abstract ZegoVideoCaptureDevice create(String deviceId);

    protected abstract void destroy(ZegoVideoCaptureDevice device);
}
