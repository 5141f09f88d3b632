/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.util.SdkRuntime, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Only records that it was prepared and started.
 */
package jadsdk.core.ad.base.util;

public class SdkRuntime {
    private static final SdkRuntime INSTANCE = new SdkRuntime();
    private boolean prepared;
    private boolean started;

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        prepared = true;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return prepared && started;
    }
}
