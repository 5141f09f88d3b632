/*
 * Chooses which splash ad provider to create and steps through the A/B-tested provider list as
 * fallbacks. createSplashAd resets the shared splashAdIndex to 0 and builds the first listed
 * source. Each later getNextSplashAd call advances the index and builds the next source, so for
 * one startup they must be called in that order. createSplashAdByType maps source strings to
 * provider classes. showStartupAd opens the startup screen only when isSplashAdReady passes.
 */
package com.syvolio.live.startup.helper

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.base.activity.ActivityLifecycleCallbacksImpl
import com.syvolio.live.startup.activity.FKStartupActivity
import com.syvolio.live.startup.activity.StartupIsShowAdType
import com.syvolio.live.startup.splashad.AbsSplashAd
import com.syvolio.live.startup.splashad.CSJSplash
import com.syvolio.live.startup.splashad.GDTSplashAd
import com.syvolio.live.startup.splashad.JDSplash
import com.syvolio.live.startup.splashad.SplashAdDelegate
import com.syvolio.live.startup.splashad.TencentGameSplash

object StartUpAdHelper {

  /**
   * Position, in DataTesterManager.splashAdSources(), of the provider created last; this object
   * holds one copy shared by every caller.
   */
  private var splashAdIndex = 0

  fun showStartupAd(activity: Activity) {
    if (isSplashAdReady(true)) {
      FKStartupActivity.start(activity, StartupIsShowAdType.MustShow, false)
    }
  }

  fun getNextSplashAd(activity: FragmentActivity?, splashAdDelegate: SplashAdDelegate?): AbsSplashAd? {
    if (activity == null) return null
    //todo: 根据splashAdIndex 获取对应开屏广告，如果没有获取到 获取 CSJSplash，或者返回空
    var absSplashAd: AbsSplashAd? = null
    // The index grows before the size check. With sources ["gdt","csj"], the first call after
    // createSplashAd builds "csj" and the second returns null.
    splashAdIndex++
    DataTesterManager.splashAdSources()?.let {
      if (it.size > splashAdIndex) {
        absSplashAd = createSplashAdByType(DataTesterManager.splashAdSources()!![splashAdIndex], activity, splashAdDelegate)
      }
    }
    return absSplashAd
  }

  fun isSplashAdReady(checkFetchAbTest: Boolean): Boolean {
    // Every call runs refreshAndCheckMedia, which increments the daily counter as a side effect.
    // fetchAbTest is consulted only when that returns true.
    return if (checkFetchAbTest) {
      if (StartupMediaHelper.refreshAndCheckMedia() && ActivityLifecycleCallbacksImpl.fetchAbTest()) {
        true
      } else {
        false
      }
    } else {
      StartupMediaHelper.refreshAndCheckMedia()
    }
  }

  fun createSplashAd(activity: FragmentActivity, splashAdDelegate: SplashAdDelegate?): AbsSplashAd {
    splashAdIndex = 0
    // A missing or empty source list falls back to JDSplash.
    return if (DataTesterManager.splashAdSources().isNullOrEmpty()) {
      JDSplash(activity, splashAdDelegate)
    } else {
      val abTestS = DataTesterManager.splashAdSources()!![splashAdIndex]
      createSplashAdByType(abTestS, activity, splashAdDelegate)
    }
  }

  fun createSplashAdByType(abTestS: String?, activity: FragmentActivity, splashAdDelegate: SplashAdDelegate?): AbsSplashAd {
    // Unknown or null source strings fall through to CSJSplash, the same result as "csj".
    return when (abTestS) {
      "jd" -> {
        JDSplash(activity, splashAdDelegate)
      }
      "txyx" -> {
        TencentGameSplash(activity, splashAdDelegate)
      }
      "gdt" -> {
        GDTSplashAd(activity, splashAdDelegate)
      }
      "csj" -> {
        CSJSplash(activity, splashAdDelegate)
      }
      else -> CSJSplash(activity, splashAdDelegate)
    }
  }
}
