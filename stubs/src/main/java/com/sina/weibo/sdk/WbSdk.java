/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.WbSdk (not served by any registry): only
 * isWbInstall, which says whether the Weibo client is installed. The stand-in answers true, so
 * sharing goes on to WbShareHandler; a test's own call to setWbInstalled(false) makes it false.
 */
package com.sina.weibo.sdk;

import android.content.Context;

public final class WbSdk {

    private static volatile boolean installed = true;

    private WbSdk() {
    }

    public static boolean isWbInstall(Context context) {
        return installed;
    }

    /** Test hook: whether isWbInstall reports the Weibo client as installed. */
    public static void setWbInstalled(boolean value) {
        installed = value;
    }
}
