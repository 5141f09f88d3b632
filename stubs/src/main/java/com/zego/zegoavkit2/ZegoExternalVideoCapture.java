/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoavkit2), which no registry serves; it renders
 * and publishes nothing. Keeps the external capture factory of each publish channel.
 */
package com.zego.zegoavkit2;

import java.util.HashMap;
import java.util.Map;

public class ZegoExternalVideoCapture {
    private static final Map<Integer, ZegoVideoCaptureFactory> FACTORIES = new HashMap<>();

    /** A null factory goes back to the SDK's own camera for that channel. */
    public static synchronized void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        if (factory == null) FACTORIES.remove(channelIndex);
        else FACTORIES.put(channelIndex, factory);
    }
}
