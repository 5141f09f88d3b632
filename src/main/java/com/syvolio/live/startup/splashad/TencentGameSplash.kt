/*
 * Shows a splash ad through KleinManager as a chain of three asynchronous steps:
 * showAd(adContainer) sets pendingShow and starts SDK init, init success calls prepareAd, and
 * prepare success calls the one-argument showAd. The showAD callbacks forward show, dismiss, skip,
 * click and failure events to the optional delegate. pendingShow is the state these steps share. A
 * callback only advances the chain or reports failure while it is set, and the flag is cleared
 * before showing or reporting.
 */
package com.syvolio.live.startup.splashad

import android.taobao.windvane.util.EnvUtil
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.jd.ad.sdk.imp.JadListener
import com.tencent.klevin.KleinManager
import com.tencent.klevin.base.callback.KleinResponseCallback

class TencentGameSplash(private val activity: FragmentActivity, private val delegate: SplashAdDelegate?) :
    AbsSplashAd(),
    JadListener {
    override val splashAdType = SplashAdType.TencentGame

    /**
     * True from a showAd(adContainer) request until prepare succeeds or init or prepare fails;
     * callbacks that arrive while it is false change nothing.
     */
    private var pendingShow = false

    fun initTencentSDK() {
        val isDebug = EnvUtil.isDebug()
        // The JSON is assembled by hand; isDebug is inserted unquoted, so it lands as a JSON
        // boolean, for example "is_debug":true in a debug build.
        val configString = "{\"app_id\":\"YOUR_APP_ID\",\"app_bunlde\":\"abc.tencent.com\",\"app_version\":\"6.3.1\",\"is_debug\":$isDebug}"
        KleinManager.getInstance()?.initKleinAdSDK(activity, configString, object : KleinResponseCallback {
            override fun onFail(code: Int) {
                Log.d("TencentGame", "init onFail : $code")
                // Clearing the flag first means any later callback for this request is ignored, so
                // the failure is reported once.
                if (pendingShow) {
                    pendingShow = false
                    delegate?.onSplashAdFail(code, false, null)
                }
            }

            override fun onSuccess(code: Int) {
                Log.d("TencentGame", "init onSuccess : $code")
                if (pendingShow) prepareAd()
            }

            override fun onEvent(code: Int) {
            }
        })
    }

    fun prepareAd() {
        // Requests ad_count 1 for the pos_id in the JSON; success moves on to showAd only while a
        // request is still pending.
        KleinManager.getInstance()?.prepareAD(activity, "{\"placements\":[{\"pos_id\":10006,\"ad_count\":1}]}", 10000, false, object : KleinResponseCallback {
            override fun onEvent(code: Int) {
                Log.d("TencentGame", "prepareAD onEvent : $code")
            }

            override fun onFail(code: Int) {
                Log.d("TencentGame", "prepareAD onFail : $code")
                if (pendingShow) {
                    pendingShow = false
                    delegate?.onSplashAdFail(code, false, null)
                }
            }

            override fun onSuccess(code: Int) {
                Log.d("TencentGame", "prepareAD onSuccess : $code")
                // Cleared before showAd so a repeated prepare success cannot start a second show.
                if (pendingShow) {
                    pendingShow = false
                    showAd()
                }
            }
        })
    }

    fun showAd() {
        KleinManager.getInstance()?.showAD(activity, 1, object : KleinResponseCallback {
            override fun onEvent(code: Int) {
                Log.d("TencentGame", "showAD onEvent : $code")
                // Only these four event codes reach the delegate; any other code is just logged.
                when (code) {
                    3000 -> {
                        delegate?.onAdShow()
                    }
                    3002 -> delegate?.onAdDismissed()
                    3003 -> delegate?.onSkip()
                    3004 -> {
                        delegate?.onAdClick()
                    }
                }
            }

            override fun onFail(code: Int) {
                Log.d("TencentGame", "showAD onEvent : $code")
                // Show failures go to the delegate without checking pendingShow, because the flag
                // was already cleared before showAd ran.
                delegate?.onSplashAdFail(code, false, null)
            }

            override fun onSuccess(code: Int) {
                Log.d("TencentGame", "showAD onEvent : $code")
                delegate?.onAdShow()
            }
        })
    }

    /**
     * Each request runs init, prepare and show in this order, each step starting once the
     * previous one succeeds. The adContainer argument is not used.
     */
    override fun showAd(adContainer: ViewGroup) {
        // Must be set before init starts, since the init callbacks read it to decide whether to
        // continue or report failure.
        pendingShow = true
        initTencentSDK()
    }

    /**
     * These JadListener callbacks only log and never notify the delegate, so display events reach
     * it solely through the showAD callback.
     */
    override fun onAdExposure() {
        Log.d("SplashAdGenerator", "SplashAd Exposure Success")
    }

    override fun onAdDismissed() {
        Log.d("SplashAdGenerator", "SplashAd Dismissed ${System.currentTimeMillis()}  ")
    }

    override fun onAdClicked() {
        Log.d("SplashAdGenerator", "SplashAd Clicked")
    }

    override fun onAdRenderFailed(code: Int, msg: String?) {
        Log.d("SplashAdGenerator", "SplashAd Render Failed p0 $code p1 $msg")
    }

    override fun onAdLoadFailed(code: Int, msg: String?) {
        Log.d("SplashAdGenerator", "SplashAd Load Failed p0 $code p1 $msg")
    }

    override fun onAdLoadSuccess() {
        Log.d("SplashAdGenerator", "SplashAd Load Success")
    }

    override fun onAdRenderSuccess(view: View) {
        Log.d("SplashAdGenerator", "SplashAd Render Success view $view")
    }
}
