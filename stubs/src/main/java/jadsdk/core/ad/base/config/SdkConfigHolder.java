/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.config.SdkConfigHolder, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Keeps the SDK configuration (the project's
 * JadYunSdkConfig, held as Object since stubs/ builds before the app).
 */
package jadsdk.core.ad.base.config;

public class SdkConfigHolder {
    private static Object config;

    public static void set(Object config) {
        SdkConfigHolder.config = config;
    }

    public static Object get() {
        return config;
    }
}
