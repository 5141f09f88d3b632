/*
 * Runnable that, when the posted task runs, calls the owning controller's onAdDataReady hook.
 */
package adsdk.internal.base.core.ads.controller;

public class AdDataReadyTask implements Runnable {
    public final BaseAdController owner;

    public AdDataReadyTask(BaseAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onAdDataReady();
    }
}
