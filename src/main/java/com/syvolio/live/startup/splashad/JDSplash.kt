/*
 * Shows a JD splash ad sized to the screen width and the container's layout height, and forwards
 * its callbacks to the delegate. showAd initialises the SDK, stores the container and starts
 * loading. The ad is placed into that container only once rendering succeeds. On dismissal, the
 * time elapsed since display decides between time-over and skip, and then the SDK ad is detached
 * and destroyed.
 */
package com.syvolio.live.startup.splashad

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.pxToDp
import com.syvolio.live.startup.express.jd.FKJdExpressAd
import com.jd.ad.sdk.imp.JadListener
import com.jd.ad.sdk.imp.splash.SplashAd
import com.jd.ad.sdk.work.JadPlacementParams

class JDSplash(
    private val activity: FragmentActivity,
    private val delegate: SplashAdDelegate?
) : AbsSplashAd(), JadListener {
    override val splashAdType = SplashAdType.JD
    var clicked = false
    var jdSplashAd: SplashAd? = null
    var adContainer: ViewGroup? = null
    private val timeoutMillis: Int = 5000
    /**
     * Reset when the ad renders, so elapsed time counts from display.
     */
    var startTime = System.currentTimeMillis()

    override fun showAd(adContainer: ViewGroup) {
        FKJdExpressAd.initSdk()
        this.adContainer = adContainer
        val imageWidth: Int = adContainer.context.getScreenWidth().pxToDp()
        // Needs adContainer.layoutParams to be set, and both sizes are converted from px to dp.
        val imageHeight: Int = adContainer.layoutParams.height.pxToDp()
        val builder = JadPlacementParams.Builder()
        builder.setPlacementId("JD_SPLASH_PLACEMENT_ID") //当前广告位id

        builder.setSize(imageWidth.toFloat(), imageHeight.toFloat()) //广告宽高
        builder.setSkipButtonShown(true)//请求开屏广告时，是否需要倒计时控件，即显示"跳过"按钮
        builder.setTolerateTime(5f)//自定义渲染超时时间
        val placementParams: JadPlacementParams = builder.build()
        jdSplashAd = SplashAd(activity, placementParams, this)
        jdSplashAd?.setListener(this)
        jdSplashAd?.loadAd()
    }

    override fun onAdRenderFailed(p0: Int, p1: String?) {
        Log.d("SplashAdGenerator", "SplashAd Render Failed p0 " + p0 + " p1 " + p1)
        // Render failures are never flagged as timeouts.
        delegate?.onSplashAdFail(p0, false, p1)
    }

    override fun onAdClicked() {
        clicked = true
        delegate?.onAdClick()
        Log.d("SplashAdGenerator", "SplashAd Clicked")
    }

    override fun onAdLoadSuccess() {
        Log.d("SplashAdGenerator", "SplashAd Load Success")
    }

    override fun onAdExposure() {
        delegate?.onAdShow()
        Log.d("SplashAdGenerator", "SplashAd Exposure Success")
    }

    override fun onAdRenderSuccess(view: View) {
        jdSplashAd?.showAd(adContainer)
        startTime = System.currentTimeMillis()
        Log.d("SplashAdGenerator", "SplashAd Render Success view $view")
    }

    override fun onAdLoadFailed(p0: Int, p1: String?) {
        Log.d("SplashAdGenerator", "SplashAd Load Failed p0 " + p0 + " p1 " + p1)
        // isTimeout is true only for code 20002.
        delegate?.onSplashAdFail(p0, p0 == 20002, p1)
    }

    override fun onAdDismissed() {
        Log.d("SplashAdGenerator","SplashAd Dismissed ${System.currentTimeMillis()}  startTime $startTime ")
        if (!clicked) {
            // With a 5000 ms budget, a dismissal after more than 4000 ms counts as time-over. A
            // dismissal at 2500 ms leaves 2500 ms, so it counts as a skip.
            if (timeoutMillis - (System.currentTimeMillis() - startTime) < 1000) {
                delegate?.onTimeOver()
            } else {
                delegate?.onSkip()
            }
        }

        clicked = false
        delegate?.onAdDismissed()
        // Releases the SDK ad so that a later showAd builds a fresh one.
        jdSplashAd?.setListener(null)
        jdSplashAd?.destroy()
        jdSplashAd = null
    }
}
