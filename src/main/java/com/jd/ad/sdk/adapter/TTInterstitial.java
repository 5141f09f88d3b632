/*
 * Wraps one interstitial express ad from the TTAdNative SDK in the mediation layer's
 * CustomInterstitialEvent callbacks. loadAd checks the activity and placement id, sets up the
 * shared TTAdManagerHolder to get an adNative, and then calls loadExpressAd. loadExpressAd asks
 * for one express ad, keeps the first one returned in expressAd and reports the request. onGMLoad
 * attaches the interaction listener to that ad and starts rendering, and show displays it. SDK
 * callbacks reach the event through InnerAdInteractionListener, which holds the event weakly, and
 * destroy marks the event destroyed and releases the SDK ad.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import adkit.common.text.builder.LogText;
import adkit.mediation.sdk.core.ads.interstitial.CustomInterstitialEvent;
import adkit.mediation.sdk.core.listener.AdLoadListener;
import adkit.mediation.sdk.core.model.AdPlatformType;
import adkit.mediation.sdk.core.model.slot.AdSlotConfig;
import adkit.mediation.sdk.core.params.AdSlotParams;
import adkit.mediation.sdk.core.report.ReportManager;
import adkit.mediation.sdk.core.util.IdGenerator;
import adkit.mediation.sdk.core.util.Logger;
import adkit.mediation.sdk.core.util.PriceInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTInterstitial extends CustomInterstitialEvent {

    /**
     * Set in loadAd before any request is made, so reportRequest can read its width and height.
     */
    public AdSlotParams adRequest;
    /**
     * Created once by initAdManager and then reused; while it stays null, loadAd fails with "TT ad
     * is empty".
     */
    public TTAdNative adNative;
    /**
     * The first ad from the last successful load, or null before one arrives; show, onGMLoad and
     * destroy skip it while it is null.
     */
    public TTNativeExpressAd expressAd;

    public String sourceId;
    public String requestId;
    public int slotIndex;
    /**
     * Holds the event through a WeakReference, so a listener the SDK still holds does not keep a
     * discarded event reachable. Each callback does nothing once the event has been collected.
     */
    private static class InnerAdInteractionListener
            implements TTNativeExpressAd.AdInteractionListener {
        public WeakReference<TTInterstitial> interstitialRef;

        public InnerAdInteractionListener(TTInterstitial interstitial) {
            this.interstitialRef = new WeakReference<>(interstitial);
        }

        @Override
        public void onAdDismiss() {
            TTInterstitial temp = interstitialRef.get();
            if (temp != null) {
                temp.onInsClose();
            }
        }

        @Override
        public void onAdClicked(final View view, final int type) {
            TTInterstitial temp = interstitialRef.get();
            if (temp != null) {
                temp.onInsClick();
            }
        }

        @Override
        public void onAdShow(final View view, final int type) {
            TTInterstitial temp = interstitialRef.get();
            if (temp != null) {
                temp.onInsShow();
            }
        }

        @Override
        public void onRenderFail(final View view, final String msg, final int code) {
            TTInterstitial temp = interstitialRef.get();
            if (temp != null) {
                // A render failure is reported as a show failure with ERROR_RENDER and the SDK
                // message; the SDK's numeric code is dropped.
                temp.onInsShowFailed(ErrorBuilder.build(ErrorCode.ERROR_RENDER, temp.mAdapterName, temp.mPlacementId, msg));
            }
        }

        @Override
        public void onRenderSuccess(final View view, final float v, final float v1) {

        }
    }

    @Override
    public void onGMLoad() {
        LogText.log(LogText.begin("[load] TTInterstitial b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        onInsLoadSuccess(PriceInfo.of(0.0));
        if (this.expressAd != null) {
            bindListeners(this.expressAd, TTInterstitial.this);
            // call render
            this.expressAd.render();
        }
    }

    /**
     * Builds a slot for one ad, with deep links allowed and the given express size, and starts the
     * asynchronous request. reportRequest then runs right away, before either load callback.
     */
    public final void loadExpressAd(String mPlacementId, int width, int height) {
        Logger.debug("[load] TTInterstitial load Express ad, pid: " + mPlacementId);
        //create an ad request data class
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPlacementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        // A new id is drawn before the request, so the report sent below carries the id of this
        // load.
        requestId = IdGenerator.generate();
        slotIndex = -1;
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //Request failure callback
            @Override
            public void onError(final int code, final String message) {
                // Every SDK error code is mapped to NETWORK_NO_FILL; only the message is kept.
                onInsLoadFailed(ErrorBuilder.build(ErrorCode.NETWORK_NO_FILL, mAdapterName, mPlacementId, message));
            }

            //Request success callback
            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // A null or empty list is reported the same way as an SDK error.
                if (ads == null || ads.size() == 0) {
                    //loadError
                    onInsLoadFailed(ErrorBuilder.build(ErrorCode.NETWORK_NO_FILL, mAdapterName, mPlacementId, ErrorCode.MSG_NETWORK_NO_FILL));
                    return;
                }
                // Only the first ad is kept. Listeners are bound later in onGMLoad, not here.
                expressAd = ads.get(0);
                onInsLoadSuccess(PriceInfo.of(0.0));
            }
        });
        // report the request
        reportRequest();
    }

    /**
     * Needs adRequest to be set, which loadAd does before it calls loadExpressAd. Height is passed
     * before width, and both are truncated to int.
     */
    public final void reportRequest() {
        ReportManager.reportRequest(sourceId, requestId, mPlacementId,
                AdPlatformType.Platform.TIKTOK, AdPlatformType.AdType.INTERSTITIAL,
                (int)adRequest.getHeight(), (int)adRequest.getWidth());
    }

    @Override
    public void destroy() {
        super.destroy();
        Logger.debug("[load] TTInterstitial destroy");
        isDestroyed = true;
        if (this.expressAd != null) {
            this.expressAd.destroy();
        }
    }

    @Override
    public void loadAd(Activity mActivity, AdSlotParams adRequest, AdLoadListener loadListener, AdSlotConfig mAdSlot) {
        super.loadAd(mActivity, adRequest, loadListener, mAdSlot);
        Logger.debug("[load] TTInterstitial load ");
        if (mActivity == null || mActivity.isFinishing()) {
            Logger.error("[load] TTInterstitial load failed, activity is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(mAdSlot,  mPlacementId, "TT activity is empty");
            }
            return;
        }
        this.adRequest = adRequest;

        this.sourceId = adRequest.getSourceId();
        if (TextUtils.isEmpty(mPlacementId)) {
            Logger.error("[load] TTInterstitial PlacementId is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(mAdSlot, mPlacementId,"TT PlacementId is empty");
            }
            return;
        }
        // May leave adNative null when the SDK is unavailable or the holder is not initialized;
        // the next check turns that into a load failure.
        initAdManager(mActivity, adRequest);

        if (adNative == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed(mAdSlot, mPlacementId,"TT ad is empty");
            }
            return;
        }

        // The size is truncated to int, so a width of 300.7 becomes 300.
        loadExpressAd(mPlacementId, (int)adRequest.getWidth(), (int)adRequest.getHeight());
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (this.expressAd != null) {
            this.expressAd.showInteractionExpressAd(this.getActivity());
        }
    }

    /**
     * Returns without creating adNative when the SDK is unavailable. Otherwise it passes the
     * application and source id to initIfNeeded, and creates adNative only if this event has none
     * and the holder reports it is initialized.
     */
    public final void initAdManager(Activity activity, AdSlotParams adRequest) {
        Logger.debug("[load] TTInterstitial init ");
        if (!TTAdManagerHolder.isSdkAvailable()) {
            return;
        }

        TTAdManagerHolder.initIfNeeded(activity.getApplication(), adRequest.getSourceId());

        if (adNative == null && TTAdManagerHolder.initialized) {
            adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        }
    }

    /**
     * The interaction listener is always set. The download listener, whose callbacks are all
     * empty, is set only for ads of interaction type 4.
     */
    public static void bindListeners(TTNativeExpressAd nativeExpressAd, final TTInterstitial jadIntersti) {
        nativeExpressAd.setExpressInteractionListener(new InnerAdInteractionListener(jadIntersti));
        // the download listener is only set for interaction type 4
        if (nativeExpressAd.getInteractionType() != 4) {
            return;
        }
        nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(final long totalBytes, final long currBytes, final String fileName, final String appName) {

            }

            @Override
            public void onDownloadPaused(final long totalBytes, final long currBytes, final String fileName, final String appName) {

            }

            @Override
            public void onDownloadFailed(final long totalBytes, final long currBytes, final String fileName, final String appName) {

            }

            @Override
            public void onDownloadFinished(final long totalBytes, final String fileName, final String appName) {

            }

            @Override
            public void onInstalled(final String fileName, final String appName) {

            }
        });
    }
}
