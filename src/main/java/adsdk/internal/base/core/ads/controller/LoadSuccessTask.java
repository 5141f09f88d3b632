/*
 * Runnable that, when the posted task runs, calls the owning controller's onLoadSuccess hook.
 */
package adsdk.internal.base.core.ads.controller;

public class LoadSuccessTask implements Runnable {
    public final BaseAdController owner;

    public LoadSuccessTask(BaseAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onLoadSuccess();
    }
}
