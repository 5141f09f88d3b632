/*
 * Loads a CSJ splash ad through TTVfNative and forwards its lifecycle to the optional
 * SplashAdDelegate. showAd builds a slot and requests the ad. On load, it registers this object as
 * the interaction listener and swaps the ad view into the container. Clicks, show, skip and
 * countdown end then arrive as listener calls. Skip and time-over each finish with onAdDismissed.
 */
package com.syvolio.live.startup.splashad

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bykv.vk.openvk.TTSphObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot
import com.syvolio.live.base.abtest.helper.AndroidSplashSkipAbHelper
import com.syvolio.live.startup.express.createTTVfNative

class CSJSplash(
    private val activity: FragmentActivity,
    private val delegate: SplashAdDelegate?
) : AbsSplashAd(), TTSphObject.VfInteractionListener {

    override val splashAdType = SplashAdType.CSJ
    /**
     * Created on the first showAd call, from the activity.
     */
    private val ttSdkManager by lazy {
        activity.createTTVfNative()
    }

    var skipTextView: TextView? = null
    var clicked = false

    override fun onClicked(view: View?, type: Int) {
        clicked = true
        delegate?.onAdClick()
    }

    override fun onShow(view: View?, type: Int) {
        delegate?.onAdShow()
    }

    /**
     * The delegate sees onSkip before onAdDismissed, and clicked is cleared for the next ad.
     */
    override fun onSkip() {
        delegate?.onSkip()
        clicked = false
        delegate?.onAdDismissed()
    }

    override fun onTimeOver() {
        clicked = false
        delegate?.onTimeOver()
        delegate?.onAdDismissed()
    }

    override fun showAd(adContainer: ViewGroup) {
        skipTextView?.visibility = View.GONE
        val adSlot: VfSlot = VfSlot.Builder()
            .setCodeId("CSJ_SPLASH_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        ttSdkManager.loadSphVs(adSlot, object : TTVfNative.SphVfListener {
            override fun onError(p0: Int, p1: String?) {
                Log.d("SplashAdGenerator", "CSJSplash splashAdFail p0 $p0 ")
                // isTimeout is true only for error code 20001.
                delegate?.onSplashAdFail(p0, p0 == 20001)
            }

            override fun onSphVsLoad(p0: TTSphObject?) {
                Log.d("SplashAdGenerator", "onSplashAdLoad")
                // A null ad is reported as a timeout failure with no code.
                if (p0 == null) {
                    Log.d("SplashAdGenerator", "CSJSplash splashAdFail ad is null ")
                    delegate?.onSplashAdFail(null, true)
                    return
                }
                delegate?.onAdLoaded()
                p0.setSplashInteractionListener(this@CSJSplash)
                val adView = p0.splashView
                // If the activity is finishing, the view is not attached, even though onAdLoaded
                // has already fired.
                if (!activity.isFinishing) {
                    adContainer.removeAllViews()
                    adContainer.addView(adView)
                    // In AB group B, the SDK's own countdown is turned off.
                    if (AndroidSplashSkipAbHelper.isSplashSkipGroupB()) p0.setNotAllowSdkCountdown()
                }
            }

            override fun onTimeout() {
                Log.d("SplashAdGenerator", "CSJSplash onTimeout ")
                delegate?.onSplashAdFail(null, true)
            }
        })
    }
}
