/*
 * Runnable that, when the posted task runs, calls the owning controller's onAdExposed hook.
 */
package adsdk.internal.base.core.ads.controller;

public class AdExposedTask implements Runnable {
    public final BaseAdController owner;

    public AdExposedTask(BaseAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onAdExposed();
    }
}
