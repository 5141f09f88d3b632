/*
 * Wraps one-time initialization of the TTAdSdk library and access to its ad manager. Callers check
 * isSdkAvailable, call initIfNeeded, then check initialized before getAdManager, which throws if
 * init never succeeded.
 */
package com.jd.ad.sdk.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import jadsdk.common.lang.text.StringHelper;
import jadsdk.core.ad.base.util.Logger;

public class TTAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns without throwing; a failed init leaves it false, so a
     * later call tries again.
     */
    public static boolean initialized;

    /**
     * The host app's label becomes the app name; str is the app id.
     */
    public static TTAdConfig createConfig(Context context, String str) {
        return new TTAdConfig.Builder()
                .appId(str)
                .useTextureView(true)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .allowShowPageWhenScreenLock(false)
                .supportMultiProcess(false)
                .debug(true)
                .build();
    }

    public static void init(Context context, String str) {
        try {
            if (!initialized) {
                TTAdSdk.init(context, createConfig(context, str));
                initialized = true;
            }
        } catch (Exception e) {
            // Init errors are logged and swallowed, so callers learn of a failure only because
            // initialized stays false.
            Logger.error(StringHelper.newBuilder("》》》》》》InitFail：  ").append(e.getMessage()).toString());
        }
    }

    public static void initIfNeeded(Context context, String str) {
        if (context == null) {
            return;
        }
        init(context, str);
    }

    /**
     * Probes the classes by reflection, so a host without the library gets false instead of a
     * class-loading error at the call site.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static TTAdManager getAdManager() {
        if (initialized) {
            return TTAdSdk.getAdManager();
        }
        throw new RuntimeException("TTAdSdk is not init, please check.");
    }
}
