/*
 * Runnable that, when the posted task runs, calls the owning controller's onRenderSuccess hook.
 */
package adsdk.internal.base.core.ads.controller;

public class RenderSuccessTask implements Runnable {
    public final BaseAdController owner;

    public RenderSuccessTask(BaseAdController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onRenderSuccess();
    }
}
