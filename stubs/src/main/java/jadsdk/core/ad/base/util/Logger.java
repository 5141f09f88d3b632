/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.util.Logger, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Logs to android.util.Log when enabled (errors always).
 */
package jadsdk.core.ad.base.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "JadSdk";
    public static boolean enabled;

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
