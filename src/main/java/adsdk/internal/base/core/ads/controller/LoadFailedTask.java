/*
 * Runnable that carries the error code and message captured when the failure was notified, and
 * hands them to the controller's onLoadFailed when the posted task runs.
 */
package adsdk.internal.base.core.ads.controller;

public class LoadFailedTask implements Runnable {
    public final BaseAdController owner;
    public final int errorCode;
    public final String errorMessage;

    public LoadFailedTask(BaseAdController owner, int errorCode, String errorMessage) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        this.owner.onLoadFailed(this.errorCode, this.errorMessage);
    }
}
