/*
 * Runnable that starts an ad load by calling a new AdLoader with the controller's Activity and
 * placement params. Any throwable from that call is turned into a load failure with code 20003 and
 * is also sent as an error report.
 */
package adsdk.internal.base.core.ads.controller;

import adsdk.internal.base.core.loader.AdLoader;
import adsdk.internal.base.core.report.ReportManager;

public class AdLoadTask implements Runnable {
    public final BaseAdController owner;

    public AdLoadTask(BaseAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The same controller object is passed for both listener arguments.
            new AdLoader().load(
                    this.owner.activity, this.owner.placementParams,
                    this.owner, this.owner
            );
        } catch (Throwable throwable) {
            this.owner.notifyLoadFailed(20003, throwable.getMessage());
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20003, throwable.getMessage());
        }
    }
}
