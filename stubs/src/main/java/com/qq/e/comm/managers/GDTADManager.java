/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK entry (com.qq.e.comm.managers.GDTADManager),
 * which no registry serves. initWith always succeeds. No networking: ads are plain placeholder
 * views. A test may make the next GDT load (splash or express) fail with setNextLoadFails.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    /** Error code of a failed stand-in load ("no ad"), unless a test gives another. */
    public static final int STAND_IN_NO_AD = 5001;

    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile String appId;
    private volatile boolean nextLoadFails;
    private volatile int nextLoadErrorCode = STAND_IN_NO_AD;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }

    public String getAppId() {
        return appId;
    }

    /** For tests: the next GDT ad load reports onNoAD. */
    public static void setNextLoadFails(boolean fails) {
        setNextLoadFails(fails, STAND_IN_NO_AD);
    }

    /** For tests: as setNextLoadFails(true), with the error code onNoAD carries. */
    public static void setNextLoadFails(boolean fails, int errorCode) {
        INSTANCE.nextLoadFails = fails;
        INSTANCE.nextLoadErrorCode = errorCode;
    }

    /** Used by the stand-in ads: takes (and clears) a failure a test set; -1 when none. */
    public static int takeNextLoadError() {
        if (!INSTANCE.nextLoadFails) {
            return -1;
        }
        INSTANCE.nextLoadFails = false;
        return INSTANCE.nextLoadErrorCode;
    }
}
