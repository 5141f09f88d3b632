/*
 * Stand-in for the JD ad SDK internal jadsdk.core.ad.base.report.ReportManager, which no registry serves; used by the
 * project's own com.jd.ad.sdk files. Reports nothing (no networking); it only counts requests.
 */
package jadsdk.core.ad.base.report;

public class ReportManager {
    private static boolean started;
    private static int requestCount;

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static int getRequestCount() {
        return requestCount;
    }
}
