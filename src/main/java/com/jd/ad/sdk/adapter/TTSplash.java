/*
 * Wraps one splash ad from the TTAdNative SDK in the mediation layer's CustomSplashEvent, and
 * serves as both the SDK load listener and the splash interaction listener. loadAd checks the
 * activity and placement id, creates the splashAds map, sets up the shared TTAdManagerHolder to
 * get an adNative, and calls loadSplashAd2. loadSplashAd2 starts the request through TaskRunner
 * and reports it. onSplashAdLoad stores the ad under mPlacementId, where isReady and show look for
 * it; show takes it out of the map. Show, click, skip and time-over callbacks are passed on to the
 * event.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jd.ad.sdk.imp.splash.CustomSplashEvent;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

import adkit.common.text.builder.LogText;
import adkit.mediation.sdk.core.listener.AdLoadListener;
import adkit.mediation.sdk.core.model.AdPlatformType;
import adkit.mediation.sdk.core.model.slot.AdSlotConfig;
import adkit.mediation.sdk.core.params.AdSlotParams;
import adkit.mediation.sdk.core.report.ReportManager;
import adkit.mediation.sdk.core.util.IdGenerator;
import adkit.mediation.sdk.core.util.Logger;
import adkit.mediation.sdk.core.util.PriceInfo;
import adkit.mediation.sdk.core.util.TaskRunner;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TTSplash extends CustomSplashEvent implements TTAdNative.SplashAdListener,
        TTSplashAd.AdInteractionListener {
    public AdSlotParams adRequest;
    public TTAdNative adNative;
    /**
     * Keyed only by mPlacementId, so a new load replaces any ad stored before. It is created in
     * loadAd, filled by onSplashAdLoad and emptied by show or destroy.
     */
    public ConcurrentMap<String, TTSplashAd> splashAds;

    public String sourceId;
    public String requestId;
    public int slotIndex;

    @Override
    public void onGMLoad() {
        LogText.log(LogText.begin("[load] TTSplash b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        onInsLoadSuccess(PriceInfo.of(0.0));

        onInsRenderSuccess(splashAds.get(mPlacementId).getSplashView(), this);
    }


    /**
     * Needs adRequest to be set, which loadAd does before it calls loadSplashAd2. Height is passed
     * before width, and both are truncated to int.
     */
    public final void reportRequest() {
        ReportManager.reportRequest(sourceId, requestId, mPlacementId,
                AdPlatformType.Platform.TIKTOK, AdPlatformType.AdType.SPLASH,
                (int)adRequest.getHeight(), (int)adRequest.getWidth());
    }

    @Override
    public void destroy() {
        super.destroy();
        Logger.debug("[load] TTSplash destroy ");
        if (splashAds != null) {
            splashAds.clear();
        }
        adNative = null;
    }

    @Override
    public boolean isReady() {
        return !isDestroyed && !TextUtils.isEmpty(mPlacementId)
                && splashAds != null && splashAds.containsKey(mPlacementId);
    }

    @Override
    public void loadAd(Activity mActivity, AdSlotParams adRequest, AdLoadListener loadListener, AdSlotConfig mAdSlot) {
        super.loadAd(mActivity, adRequest, loadListener, mAdSlot);
        Logger.debug("[load] TTSplash load ");
        if (mActivity == null || mActivity.isFinishing()) {
            Logger.error("[load] TTSplash load failed, activity is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(mAdSlot,  mPlacementId, "TT activity is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(mPlacementId)) {
            Logger.error("[load] TTSplash PlacementId is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(mAdSlot, mPlacementId,"TT PlacementId is empty");
            }
            return;
        }
        // Created only once and kept across loads.
        if (splashAds == null) {
            splashAds = new ConcurrentHashMap<>();
        }
        this.adRequest = adRequest;
        sourceId = adRequest.getSourceId();

        initAdManager(mActivity, adRequest);

        if (adNative == null) {
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(mAdSlot, mPlacementId,"TT ad is empty");
            }
            return;
        }
        loadSplashAd2(mActivity, mPlacementId, adRequest);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (!isReady()) {
            onInsRenderFailed(JadErrorBuilder.build("Splash",
                    this.mAdapterName, 21, "SplashAd not ready"));
            return;
        }
        try {
            TTSplashAd splashAd = splashAds.get(mPlacementId);
            splashAds.remove(mPlacementId);
            View adView = splashAd.getSplashView();
            // Android does not allow adding a view that already has a parent to another ViewGroup,
            // so the view is detached from its old parent first.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.removeAllViews();
            container.addView(adView);
            splashAd.setSplashInteractionListener(TTSplash.this);
        } catch (Exception e) {
            onInsRenderFailed(JadErrorBuilder.build("Splash",
                    this.mAdapterName, 22, e.getMessage()));
        }
    }


    @Override
    public void onError(final int code, final String message) {
        this.onInsLoadFailed(ErrorBuilder.build(ErrorCode.NETWORK_NO_FILL, this.mAdapterName, this.mPlacementId, message));
    }

    @Override
    public void onTimeout() {
        this.onInsLoadFailed(ErrorBuilder.build(ErrorCode.NETWORK_ERROR_REQUEST,
                this.mAdapterName, this.mPlacementId));
    }

    @Override
    public void onSplashAdLoad(final TTSplashAd ad) {
        // A null ad is reported as a request error rather than as no fill.
        if (ad != null) {
            splashAds.put(mPlacementId, ad);
            onInsLoadSuccess(PriceInfo.of(0.0));
        } else {
            this.onInsLoadFailed(ErrorBuilder.build(ErrorCode.NETWORK_ERROR_REQUEST,
                    this.mAdapterName, this.mPlacementId));
        }
    }

    @Override
    public void onAdShow(final View view, final int type) {
        onInsShow();
    }

    @Override
    public void onAdClicked(final View view, final int type) {
        onInsClick();
    }

    @Override
    public void onAdSkip() {
        onInsClose();
    }

    @Override
    public void onAdTimeOver() {
        onInsClose();
    }

    public final void initAdManager(Activity activity, AdSlotParams adRequest) {
        Logger.debug("[load] TTSplash init ");
        if (!TTAdManagerHolder.isSdkAvailable()) {
            return;
        }

        TTAdManagerHolder.initIfNeeded(activity.getApplication(), adRequest.getSourceId());

        if (adNative == null && TTAdManagerHolder.initialized) {
            adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        }
    }

    /**
     * Reads the timeout, width and height from adRequest, each in its own try, so an exception
     * leaves that value at 0. A width or height of 0 or less falls back to the screen size; for
     * example, width 0 on a display 1080 pixels wide becomes 1080.
     */
    public final void loadSplashAd2(Activity mActivity, String mPlacementId,
                               AdSlotParams adRequest) {
        int timeOutMs = 0;
        try {
            timeOutMs = adRequest.getTimeout();
        } catch (Exception ignored) {}

        int adWidth = 0;
        try {
            adWidth = (int)adRequest.getWidth();
        } catch (Exception ignored) {}
        if (adWidth <= 0) {
            adWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        }

        int adHeight = 0;
        try {
            adHeight = (int)adRequest.getHeight();
        } catch (Exception ignored) {}
        if (adHeight <= 0) {
            adHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        }

        slotIndex = -1;
        Logger.debug("[load] TTSplash load native ad, pid: " + mPlacementId);
//create a splashAD request data class
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPlacementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
        // A new id for each request, sent in the report at the end of this method.
        requestId = IdGenerator.generate();

        // Copied into final locals for the Runnable. adNative is captured at this point, so
        // destroy setting the field to null afterwards does not change the queued load.
        final int timeout = timeOutMs;
        final TTAdNative nativeAd = adNative;
        // reportRequest is called once TaskRunner.run returns, without waiting for a load
        // callback.
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                // A timeout of 0 or less uses the loadSplashAd overload that takes no timeout.
                if (timeout <=  0) {
                    nativeAd.loadSplashAd(adSlot, TTSplash.this);
                }else{
                    nativeAd.loadSplashAd(adSlot, TTSplash.this, timeout);
                }
            }
        });

        // report the request
        this.reportRequest();
    }

}
