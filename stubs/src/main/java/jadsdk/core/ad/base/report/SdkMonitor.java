/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.report.SdkMonitor, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Monitors nothing.
 */
package jadsdk.core.ad.base.report;

import android.app.Application;

public class SdkMonitor {
    public static class Holder {
        public static final SdkMonitor INSTANCE = new SdkMonitor();
    }

    public void init(Application application) {
    }
}
