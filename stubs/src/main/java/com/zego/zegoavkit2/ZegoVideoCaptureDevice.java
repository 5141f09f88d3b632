/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoavkit2), which no registry serves; it renders
 * and publishes nothing. An external capture device: the SDK hands it a Client, and the device
 * pushes its frames (GL textures) to that client.
 */
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureDevice {
    public interface Client {
        void onTextureCaptured(int texture, int width, int height, double referenceTimeMillis);

        void destroy();
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();
}
