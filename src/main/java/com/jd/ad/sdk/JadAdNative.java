/*
 * Loads a feed ad for a placement through a lazily created, shared FeedAdapter. Each call gets a
 * fresh request id, copies ad type and timeout from the placement's platform configuration onto
 * the slot, then normalizes the requested size. An illegal size fails the callback and is reported
 * instead of loading.
 */
package com.jd.ad.sdk;

import android.app.Activity;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

import jadsdk.core.ad.base.entity.AdPlatformType;
import jadsdk.core.ad.base.entity.callback.NativeAdCallbackWrapper;
import adsdk.internal.ads.core.loader.FeedAdLoader;
import adsdk.internal.ads.core.loader.FeedAdapter;
import adsdk.internal.ads.core.loader.FeedAdapterFactory;
import jadsdk.core.ad.base.feed.FeedSize;
import jadsdk.core.ad.base.model.config.PlatformSlot;
import jadsdk.core.ad.base.platform.PlatformConfigStore;
import jadsdk.core.ad.base.util.IdGenerator;
import jadsdk.core.ad.base.util.Logger;

import java.util.Map;

/**
 * JadYunSdk bd 原生广告获取单例
 */

public class JadAdNative {
  //构造函数
  private JadAdNative() {

  }

  /**
   * Holder idiom: the singleton is built the first time getInstance touches InstanceHolder.
   */
  static class InstanceHolder {
    public static JadAdNative instance = new JadAdNative();
  }

  public FeedAdapter adapter;

  public static JadAdNative getInstance() {
    return InstanceHolder.instance;
  }

  //加载Feed广告
  public void loadFeedAd(Activity activity, JadNativeSlot adSlot, JadNativeAdCallback callback) {
    // Created on the first load and reused for every later one on this singleton.
    if (null == adapter) {
      adapter = FeedAdapterFactory.Holder.INSTANCE.create();
    }
    adSlot.setAdType(2);

    String reqId = IdGenerator.generate();

    // Each platform entry overwrites the ad type and timeout, so with several entries the last one
    // iterated wins; an empty map leaves type 2.
    Map<String, PlatformSlot> allPlatformMap = PlatformConfigStore.getPlatforms(adSlot.getPlacementId());
    for (Map.Entry<String, PlatformSlot> platform : allPlatformMap.entrySet()) {
      adSlot.setAdType(platform.getValue().getAdType());
      adSlot.setTimeout(platform.getValue().getTimeout());
    }

    //size
    FeedSize feedSize = FeedSize.of(adSlot.getWidth(), adSlot.getHeight());
    // FeedSize.of signals a bad width or height by returning the ILLEGAL_SIZE constant, so an
    // identity check is enough.
    if (FeedSize.ILLEGAL_SIZE == feedSize) {
      Logger.error("[load] JadFeed native Ad Size is illegal");
      // The callback is optional; the illegal-size report below runs either way, through the
      // adapter cast to FeedAdLoader.
      if (null != callback) {
        callback.onAdLoadFailed(null, JadErrorBuilder.build(-700, "Jad wrong height or width"));
      }
      ((FeedAdLoader) adapter).reportIllegalSize(reqId, adSlot.getPlacementId(), AdPlatformType.AdType.FEED,
          (int) adSlot.getHeight(), (int) adSlot.getWidth());
      return;
    } else {
      // The slot is overwritten with FeedSize's width and height, so the adapter loads with the
      // normalized size.
      adSlot.setWidth((float) feedSize.getWidth());
      adSlot.setHeight((float) feedSize.getHeight());
    }

    adapter.loadAd(activity, adSlot, new NativeAdCallbackWrapper(callback), reqId, AdPlatformType.AdType.FEED);
  }
}
