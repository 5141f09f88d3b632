/*
 * Stand-in for the CSJ/pangle ad SDK entry (com.bykv.vk.openvk.TTVfSdk), which no registry serves.
 * init always succeeds. No networking: ads are plain placeholder views (see TTVfNative). A test may
 * make the next load fail with setNextLoadFails.
 */
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfSdk {

    /** Error code the next failed load reports unless a test gives another. */
    public static final int STAND_IN_NO_AD = 40000;

    private static final TTVfManager MANAGER = new TTVfManager();
    private static volatile boolean initialized;
    private static volatile TTVfConfig config;
    private static volatile boolean nextLoadFails;
    private static volatile int nextLoadErrorCode = STAND_IN_NO_AD;

    private TTVfSdk() {
    }

    public static TTVfManager init(Context context, TTVfConfig config) {
        TTVfSdk.config = config;
        initialized = true;
        return MANAGER;
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTVfConfig getConfig() {
        return config;
    }

    /** For tests: the next ad load (splash or express) reports onError instead of an ad. */
    public static void setNextLoadFails(boolean fails) {
        setNextLoadFails(fails, STAND_IN_NO_AD);
    }

    /** For tests: as setNextLoadFails(true), with the error code the load reports. */
    public static void setNextLoadFails(boolean fails, int errorCode) {
        nextLoadFails = fails;
        nextLoadErrorCode = errorCode;
    }

    /** Takes (and clears) the failure a test set for the next load; -1 when the load succeeds. */
    static int takeNextLoadError() {
        if (!nextLoadFails) {
            return -1;
        }
        nextLoadFails = false;
        return nextLoadErrorCode;
    }
}
