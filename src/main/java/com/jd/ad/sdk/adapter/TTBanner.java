/*
 * Banner ad adapter backed by TTAdSdk express ads and driven through the CustomAdEvent lifecycle.
 * loadAd checks the activity and placement, initializes the library and an ad loader when needed,
 * then requests one express banner with this object as the listener and reports the request. When
 * the bid is won, onBidWin reports success at price zero. If an express ad is present, it also
 * binds a dislike callback, attaches an interaction listener and renders the ad. show places
 * adView into the host container, and destroy releases the express ad.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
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

public class TTBanner extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {

  public View adView;
  public AdSlotParams slotParams;
  public TTAdNative adNative;
  public TTNativeExpressAd expressAd;
  public String requestId;
  public String codeId;
  public int ecpm;

  @Override
  public void onBidWin() {
    StringHelper.appendAndLog(StringHelper.newBuilder("[load] TTBanner bid win, pid: "), mPlacementId);
    // A destroyed instance ignores a late bid win, so nothing is rendered after destroy.
    if (isDestroyed) {
      return;
    }
    // Success is reported before rendering, with the price encoded from 0.0.
    onInsLoadSuccess(PriceUtils.encode(0.0));

    if (expressAd != null) {
      bindDislike(getActivity(), this.expressAd, this.slotParams, this.adView);

      expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
      expressAd.render();
    }
  }

  public final void initSdk(Activity activity, AdSlotParams params) {
    Logger.debug("[load] TTBanner init ");

    if (!TTAdManagerHolder.isSdkAvailable()) {
      return;
    }
    TTAdManagerHolder.initIfNeeded(activity.getApplication(), params.getAppId());
    // adNative is created once per instance and only after the library has initialized; otherwise
    // it stays null.
    if (adNative == null && TTAdManagerHolder.initialized) {
      adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
    }
  }

  public final FrameLayout createContainer(Activity activity) {
    FrameLayout layout = new FrameLayout(activity);
    layout.setBackgroundColor(Color.TRANSPARENT);
    return layout;
  }

  @Override
  public void loadAd(Activity activity, AdSlotParams slotParams,
                     AdLoadListener loadListener, LoadTag tag) {
    super.loadAd(activity, slotParams, loadListener, tag);
    Logger.debug("[load] TTBanner load ");
    this.loadListener = loadListener;
    if (activity == null || activity.isFinishing()) {
      Logger.error("[load] TTBanner load failed, activity is empty");
      if (loadListener != null) {
        loadListener.onLoadFailed(tag, mPlacementId, "TT activity is empty");
      }
      return;
    }
    if (TextUtils.isEmpty(mPlacementId)) {
      Logger.error("[load] TTBanner PlacementId is empty");
      if (loadListener != null) {
        loadListener.onLoadFailed(tag, mPlacementId, "TT PlacementId is empty");
      }
      return;
    }

    this.slotParams = slotParams;
    // codeId holds the app id and is the first value reportLoad sends; the request itself uses
    // getCodeId in loadBannerAd.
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

    loadBannerAd(slotParams);
  }

  public final void loadBannerAd(AdSlotParams slotParams) {
    Logger.debug("[load] TTBanner load native ad, pid: " + mPlacementId);
    // Asks for a single express banner sized to the slot's width and height, with deep links
    // allowed.
    AdSlot adSlot = new AdSlot.Builder().
            setCodeId(slotParams.getCodeId())
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(slotParams.getWidth(), slotParams.getHeight())
            .build();
    requestId = IdGenerator.generate();
    ecpm = -1;
    adNative.loadBannerExpressAd(adSlot, this);
    // Reported right after the request is issued, using the request id generated above.
    reportLoad();
  }

  @Override
  public void show(Activity activity, ViewGroup container) {
    if (adView == null) {
      return;
    }

    try {
      // A view can have only one parent, so it is detached from any earlier container before being
      // added again.
      ViewParent parent = adView.getParent();
      if (parent != null) {
        ViewGroup p = ((ViewGroup) adView.getParent());
        p.removeView(adView);
      }
      container.removeAllViews();
      RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup
              .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

      // The banner sits inside a transparent FrameLayout and is centered when the container is a
      // RelativeLayout.
      FrameLayout layout = createContainer(activity);
      layout.addView(adView);
      container.addView(layout, adParams);
    } catch (Exception ignore) {
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    Logger.debug("[load] TTBanner destroy ");

    // Base cleanup runs first; the express ad is released only if one was set.
    if (expressAd != null) {
      expressAd.destroy();
    }
  }

  /**
   * Holds the banner weakly, so the listener handed to the express ad does not keep a destroyed
   * banner in memory.
   */
  private class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public WeakReference<TTBanner> bannerRef;

    public InnerAdInteractionListener(TTBanner bannerRef) {
      this.bannerRef = new WeakReference<TTBanner>(bannerRef);
    }
  }

  /**
   * Returns early without an activity or ad; the slot params and view are captured only as weak
   * references.
   */
  public static void bindDislike(Activity activity, TTNativeExpressAd ad, AdSlotParams slotParams, View adView) {
    if (activity == null || ad == null) {
      return;
    }
    WeakReference<AdSlotParams> paramsWeakReference = new WeakReference<>(slotParams);
    WeakReference<View> viewWeakReference = new WeakReference<>(adView);
    ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
    });

  }

  /**
   * 上报加载
   */
  public void reportLoad() {

    // Height is passed before width, and both are truncated to int.
    ReportManager.reportRequest(codeId,
            requestId,
            mPlacementId,
            AdPlatformType.Platform.TIKTOK,
            AdPlatformType.AdType.BANNER,
            (int) slotParams.getHeight(),
            (int) slotParams.getWidth());
  }
}
