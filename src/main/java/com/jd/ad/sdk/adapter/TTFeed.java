/*
 * Feed ad adapter backed by TTAdSdk native express ads, with the same CustomAdEvent lifecycle as
 * the banner adapter. loadAd checks the activity and placement, initializes the library and an ad
 * loader when needed, then requests one express ad for the placement with this object as the
 * listener and reports the request. onBidWin reports success at price zero. When an express ad
 * exists, it also binds a dislike callback, attaches an interaction listener and renders the ad.
 * show puts adView straight into the host container.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import jadsdk.common.lang.text.StringHelper;
import jadsdk.core.ad.base.entity.AdPlatformType;
import jadsdk.core.ad.base.entity.load.LoadTag;
import jadsdk.core.ad.base.listener.AdLoadListener;
import jadsdk.core.ad.base.model.AdSlotParams;
import jadsdk.core.ad.base.report.ReportManager;
import jadsdk.core.ad.base.util.IdGenerator;
import jadsdk.core.ad.base.util.Logger;
import jadsdk.core.ad.base.util.PriceUtils;

import java.lang.ref.WeakReference;

public class TTFeed extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {

  public View adView;
  public TTNativeExpressAd expressAd;
  public AdSlotParams slotParams;
  public TTAdNative adNative;
  public String requestId;
  public String codeId;
  public int ecpm;

  @Override
  public void onBidWin() {
    StringHelper.appendAndLog(StringHelper.newBuilder("[load] TTFeed b & w, pid: "), mPlacementId);
    // Skips a bid win that arrives after destroy.
    if (isDestroyed) {
      return;
    }
    onInsLoadSuccess(PriceUtils.encode(0.0));

    if (expressAd != null) {
      // Unlike the banner, the feed instance itself is also passed on and held weakly there.
      bindDislike(getActivity(), expressAd, slotParams, adView, this);

      expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
      expressAd.render();
    }
  }

  public final void initSdk(Activity activity, AdSlotParams params) {
    Logger.debug("[load] TTFeed init ");
    if (!TTAdManagerHolder.isSdkAvailable()) {
      return;
    }
    TTAdManagerHolder.initIfNeeded(activity.getApplication(), params.getAppId());

    // Created at most once per instance, and only when TTAdManagerHolder reports a successful
    // init.
    if (adNative == null && TTAdManagerHolder.initialized) {
      adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
    }
  }

  @Override
  public void loadAd(Activity activity, AdSlotParams slotParams,
                     AdLoadListener loadListener, LoadTag tag) {
    super.loadAd(activity, slotParams, loadListener, tag);
    Logger.debug("[load] TTFeed load ");
    this.loadListener = loadListener;
    if (activity == null || activity.isFinishing()) {
      Logger.error("[load] TTFeed load failed, activity is empty");
      if (loadListener != null) {
        loadListener.onLoadFailed(tag, mPlacementId, "TT activity is empty");
      }
      return;
    }
    if (TextUtils.isEmpty(mPlacementId)) {
      Logger.error("[load] TTFeed PlacementId is empty");
      if (loadListener != null) {
        loadListener.onLoadFailed(tag, mPlacementId, "TT PlacementId is empty");
      }
      return;
    }
    this.slotParams = slotParams;
    // codeId takes the app id; within this class it is read only by reportLoad.
    this.codeId = slotParams.getAppId();
    initSdk(activity, slotParams);

    // adNative stays null when the TTAdSdk classes are absent or its init failed, so this is the
    // failure path for those cases.
    if (adNative == null) {
      if (loadListener != null) {
        loadListener.onLoadFailed(tag, mPlacementId, "TT ad is empty");
      }
      return;
    }
    // The placement id serves as the TTAdSdk code id, and the slot's float width and height are
    // truncated to int.
    loadFeedAd(mPlacementId, (int) slotParams.getWidth(), (int) slotParams.getHeight());
  }

  @Override
  public void show(Activity activity, ViewGroup container) {
    if (adView == null) {
      return;
    }

    try {
      // Detaches adView from any previous parent, since a view may have only one.
      ViewParent parent = adView.getParent();
      if (parent != null) {
        ViewGroup p = ((ViewGroup) adView.getParent());
        p.removeView(adView);
      }
      container.removeAllViews();
      RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup
              .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

      // Added without a wrapper layout; centering applies when the container is a RelativeLayout.
      container.addView(adView, adParams);
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    Logger.debug("[load] TTFeed destroy ");
    // The express ad, if any, is released after the base destroy.
    if (expressAd != null) {
      expressAd.destroy();
    }
  }

  /**
   * Keeps only a weak reference to the feed, so the express ad's listener does not retain it after
   * destroy.
   */
  private class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public WeakReference<TTFeed> feedRef;

    public InnerAdInteractionListener(TTFeed feedRef) {
      this.feedRef = new WeakReference<TTFeed>(feedRef);
    }
  }

  public static void bindDislike(Activity activity, TTNativeExpressAd ad,
                                 AdSlotParams slotParams, View adView, TTFeed ttFeed) {
    // With no activity or ad, no dislike callback is set; the remaining arguments are held only
    // weakly.
    if (activity == null || ad == null) {
      return;
    }
    WeakReference<AdSlotParams> paramsWeakReference = new WeakReference<>(slotParams);
    WeakReference<View> viewWeakReference = new WeakReference<>(adView);
    WeakReference<TTFeed> ttFeedWeakReference = new WeakReference<>(ttFeed);

    ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
    });

  }

  /**
   * 上报加载
   */
  public void reportLoad() {

    // Reports height before width, each truncated to int, with the request id set in loadFeedAd.
    ReportManager.reportRequest(codeId,
            requestId,
            mPlacementId,
            AdPlatformType.Platform.TIKTOK,
            AdPlatformType.AdType.FEED,
            (int) slotParams.getHeight(),
            (int) slotParams.getWidth());
  }

  public final void loadFeedAd(String posId, int weight, int height) {
    Logger.debug("[load] TTFeed load native ad, pid: " + mPlacementId);
    AdSlot adSlot1 = new AdSlot.Builder()
            .setCodeId(posId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(weight, height)
            .build();
    // A new request id and an ecpm of -1 are set before the request, so reportLoad below sends
    // this request's id.
    requestId = IdGenerator.generate();
    ecpm = -1;
    adNative.loadNativeExpressAd(adSlot1, this);
    reportLoad();
  }
}
