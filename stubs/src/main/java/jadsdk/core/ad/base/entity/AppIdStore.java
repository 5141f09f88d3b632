/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.entity.AppIdStore, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Keeps the app id.
 */
package jadsdk.core.ad.base.entity;

public class AppIdStore {
    private static String appId;

    public static void save(String appId) {
        AppIdStore.appId = appId;
    }

    public static String get() {
        return appId;
    }
}
