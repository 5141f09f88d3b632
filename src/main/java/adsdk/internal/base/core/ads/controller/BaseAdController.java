/*
 * Base class for ad controllers. It validates a placement, posts an AdLoadTask to start loading,
 * and turns loader and request callbacks into posted task objects that later call the abstract on*
 * hooks subclasses implement. Every notify method checks the destroyed flag first, so after
 * destroy() no new tasks are posted, though tasks already posted still run. Callbacks that carry a
 * request key look up AdRequestInfo in RequestTypeManager. When none is found they report a No
 * Fill error with a step-specific code and fail the load instead: 20052 event, 20053 data loaded,
 * 20054 render error, 20055 ad load, 20056 exposure.
 */
package adsdk.internal.base.core.ads.controller;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.model.IJadExtra;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.work.JadPlacementParams;

import adsdk.internal.base.core.model.AdResponse;
import adsdk.internal.base.core.model.info.AdRequestInfo;
import adsdk.internal.base.core.network.AdRequest;
import adsdk.internal.base.core.network.BidInfo;
import adsdk.internal.base.core.network.NetworkUtils;
import adsdk.internal.base.core.report.ReportManager;
import adsdk.internal.base.core.request.RequestTypeManager;
import adsdk.internal.base.core.util.ActivityUtils;
import adsdk.internal.base.core.util.Logger;
import adsdk.internal.base.core.util.ThreadHelper;

public abstract class BaseAdController implements AdRequest.Callback, AdStateCallback {

    public JadPlacementParams placementParams;
    public String placementId;
    public JadListener listener;
    /**
     * Set only by destroy() and never cleared here. Once true, every notify method returns early
     * and validate rejects loading with 20062.
     */
    public boolean destroyed = false;
    public Activity activity;
    /**
     * Set by onAdRendered, and destroyed and nulled by destroy().
     */
    public CustomAdEvent adEvent;
    /**
     * Holds the AdResponse from the last successful onAdDataLoaded.
     */
    public IJadExtra extra;

    public BaseAdController(
            Activity activity,
            JadPlacementParams params,
            JadListener listener
    ) {
        this.activity = activity;
        // params must be non-null, since its placement id is read immediately.
        this.placementId = params.getPlacementId();
        this.placementParams = params;
        this.listener = listener;
        // Registration happens at construction, before any load or callback lookup.
        RequestTypeManager.register(this.placementParams);
    }

    /**
     * Public entry point; it only forwards to doLoad.
     */
    public void load() {
        doLoad();
    }

    /**
     * The failure reaches onLoadFailed later, through a posted LoadFailedTask, not on the caller's
     * stack. It is dropped when destroyed.
     */
    public void notifyLoadFailed(int errCode, String errMsg) {
        if (destroyed) {
            return;
        }
        Logger.info("[load] load failed, " + errMsg);
        ThreadHelper.post(new LoadFailedTask(this, errCode, errMsg));
    }

    /**
     * Same pattern as notifyLoadFailed, but delivered through onRenderFailed.
     */
    public void notifyRenderFailed(int errCode, String errMsg) {
        if (destroyed) {
            return;
        }
        Logger.info("[load] render failed, " + errMsg);
        ThreadHelper.post(new RenderFailedTask(this, errCode, errMsg));
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty placement id 20059, dead
     * Activity 20060, no network 20061, destroyed 20062. Null means all passed. For example, a
     * destroyed controller with no network gets 20061, not 20062.
     */
    public final JadError validate() {
        if (TextUtils.isEmpty(this.placementId)) {
            return JadErrorBuilder.build(
                    20059,
                    "placement id is null"
            );
        }
        if (!isActivityValid()) {
            return JadErrorBuilder.build(
                    20060,
                    "Activity is null or destroyed"
            );
        }
        if (!NetworkUtils.isAvailable(activity)) {
            return JadErrorBuilder.build(
                    20061,
                    "Network is not available,please check network"
            );
        }
        if (destroyed) {
            return JadErrorBuilder.build(
                    20062,
                    "This ad object has been destroyed , please re-init it before load ad"
            );
        }
        return null;
    }


    /**
     * Never throws to the caller. Validation errors and any throwable (code 20004) are both
     * reported and passed to notifyLoadFailed.
     */
    public final void doLoad() {
        try {
            Logger.info("================= Start ============== ");
            JadError error = validate();
            if (error != null) {
                ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                        error.getCode(), error.getMessage());
                // For 20062 the controller is already destroyed, so this call returns without
                // posting; only the report above records that case.
                notifyLoadFailed(error.getCode(), error.getMessage());
                return;
            }
            // Validation runs on the caller's thread; the AdLoader call happens only when the
            // posted task runs.
            ThreadHelper.post(new AdLoadTask(this));
        } catch (Throwable throwable) {
            notifyLoadFailed(20004, throwable.getMessage());
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20004, throwable.getMessage());
        }
    }

    public void notifyLoadSuccess() {
        if (destroyed) {
            return;
        }
        ThreadHelper.post(new LoadSuccessTask(this));
    }

    public void notifyAdClosed() {
        if (destroyed) {
            return;
        }
        Logger.info("[AdCallback] close, placementId: " + placementId);
        ThreadHelper.post(new AdClosedTask(this));
    }

    public void notifyAdDataReady() {
        if (destroyed) {
            return;
        }
        ThreadHelper.post(new AdDataReadyTask(this));
    }

    public void notifyRenderSuccess() {
        if (destroyed) {
            return;
        }
        Logger.info("[load] ~~~~~~ render success ~~~~~~~");
        ThreadHelper.post(new RenderSuccessTask(this));
    }

    public void notifyAdExposed() {
        if (destroyed) {
            return;
        }
        Logger.info("[AdCallback] exposure, placementId: " + placementId);
        ThreadHelper.post(new AdExposedTask(this));
    }

    public abstract void onLoadSuccess();

    public abstract void onLoadFailed(int code, String message);

    public abstract void onAdClosed();

    public abstract void onAdDataReady();

    public abstract void onAdExposed();

    public abstract void onRenderSuccess();

    public abstract void onRenderFailed(int code, String message);

    /**
     * Delegates to ActivityUtils.isAlive; validate depends on it for code 20060.
     */
    public boolean isActivityValid() {
        if (!ActivityUtils.isAlive(activity)) {
            return false;
        }
        return true;
    }

    public void destroy() {
        // The flag is set first so that notify calls from this point on stop posting. Tasks
        // already queued still call the on* hooks.
        destroyed = true;
        if (adEvent != null) {
            adEvent.destroy();
            adEvent = null;
        }
        listener = null;
    }

    @Override
    public void onRequestAd(BidInfo bidInfo) {
        // The bid info is ignored; a bid response alone counts as data ready.
        notifyAdDataReady();
    }

    @Override
    public void onError(int code, String message) {
        notifyLoadFailed(code, message);
    }

    @Override
    public void onAdDataLoaded(String key, AdResponse response) {
        AdRequestInfo info = RequestTypeManager.getInfo(key);
        if (info == null) {
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20053, "No Fill");
            notifyLoadFailed(20053, "No Fill");
            return;
        }
        // The response is stored before data ready is posted, so the hook can read extra.
        this.extra = response;
        notifyAdDataReady();
    }

    @Override
    public void onRequestError(String key, JadError error) {
        // Passes the error's toString() as the message, not getMessage().
        notifyLoadFailed(error.getCode(), error.toString());
    }

    /**
     * Synchronized on the controller, like onAdRendered.
     */
    @Override
    public synchronized void onAdClosedCallback(String key) {
        notifyAdClosed();
    }

    @Override
    public void onAdLoad(String key) {
        AdRequestInfo info = RequestTypeManager.getInfo(key);
        if (info == null) {
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20055, "No Fill");
            notifyLoadFailed(20055, "No Fill");
            return;
        }
        // onAdReady runs synchronously, before the success task is posted.
        onAdReady(info);
        notifyLoadSuccess();
    }

    /**
     * Subclass hook called from onAdLoad with the looked-up info; the base version has no effect.
     */
    public void onAdReady(AdRequestInfo info) {
        if (destroyed) {
        }
    }

    @Override
    public void onAdExposure(String key) {
        AdRequestInfo info = RequestTypeManager.getInfo(key);
        if (info == null) {
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20056, "No Fill");
            notifyLoadFailed(20056, "No Fill");
            return;
        }
        // Only reached when the key still resolves to request info.
        notifyAdExposed();
    }

    @Override
    public void onAdRenderError(String key, JadError error) {
        AdRequestInfo info = RequestTypeManager.getInfo(key);
        if (info == null) {
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20054, "No Fill");
            notifyLoadFailed(20054, "No Fill");
            return;
        }
        // A missing info is reported as a load failure (20054); only a found key yields a render
        // failure.
        notifyRenderFailed(error.getCode(), error.toString());
    }

    @Override
    public void onAdEvent(String key, Object data, CustomAdEvent adEvent) {
        AdRequestInfo info = RequestTypeManager.getInfo(key);
        if (info == null) {
            ReportManager.report(ReportManager.errorModule, ReportManager.errorStep,
                    20052, "No Fill");
            notifyLoadFailed(20052, "No Fill");
            return;
        }
        // The rendered event is forwarded together with the info found for this key.
        onAdRendered(info, data, adEvent);
    }

    /**
     * Keeps the event so destroy() can release it, then posts render success.
     */
    public synchronized void onAdRendered(@NonNull AdRequestInfo info, Object data, CustomAdEvent adEvent) {
        this.adEvent = adEvent;
        notifyRenderSuccess();
    }
}
