/*
 * Runnable that, when the posted task runs, calls the owning controller's onAdClosed hook.
 */
package adsdk.internal.base.core.ads.controller;

public class AdClosedTask implements Runnable {
    public final BaseAdController owner;

    public AdClosedTask(BaseAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onAdClosed();
    }
}
