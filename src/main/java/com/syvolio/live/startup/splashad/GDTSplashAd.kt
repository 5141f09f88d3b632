/*
 * Shows a GDT splash ad, passing skipTextView to the SDK as its skip control along with a 5000 ms
 * fetch timeout. Ticks keep remainingTime in seconds and keep the skip label current. On
 * dismissal, remainingTime decides whether the delegate hears time-over, skip or neither before
 * onAdDismissed.
 */
package com.syvolio.live.startup.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syvolio.live.R
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.util.AdError

class GDTSplashAd(
    private val activity: FragmentActivity,
    private val delegate: SplashAdDelegate?
) : AbsSplashAd(),
    SplashADListener {
    override val splashAdType = SplashAdType.GDT
    /**
     * Shadows the base class's private 3000 value, and showAd reads it through timeoutMillis2.
     */
    private var timeoutMillis: Int = 5000
    val timeoutMillis2 get() = timeoutMillis
    var skipTextView: TextView? = null
    var clicked = false

    override fun onADClicked() {
        clicked = true
        delegate?.onAdClick()
    }

    override fun onADDismissed() {
        skipTextView?.text = activity.getString(R.string.tencent_skip, 0)

        // After a click, only onAdDismissed fires. A last tick of 450 ms gives 0.45, which is a
        // time-over, and 2300 ms gives 2.3, which is a skip. A value of 1000f means no tick
        // arrived, so neither is sent.
        if (!clicked) {
            if (remainingTime <= 1) {
                delegate?.onTimeOver()
            } else {
                if (remainingTime != 1000f) {
                    delegate?.onSkip()
                }
            }
        }
        delegate?.onAdDismissed()
    }

    override fun onADExposure() {
        delegate?.onAdShow()
    }

    override fun onADPresent() {
        skipTextView?.visibility = View.VISIBLE
    }

    override fun onADTick(millisUntilFinish: Long) {
        this.remainingTime = millisUntilFinish/1000f
        // The label rounds up, so 2300 ms shows 3.
        skipTextView?.text = activity.getString(R.string.tencent_skip, millisUntilFinish / 1000 + 1)
    }

    override fun onADLoaded(expireTime: Long) {
    }

    override fun onNoAD(error: AdError?) {
        val code = error?.errorCode
        // isTimeout is set for codes 5004 or 6000, and sourceEx is the message up to the
        // full-width colon.
        delegate?.onSplashAdFail(code, (code!= null && code == 5004)|| (code!= null && code == 6000),error?.errorMsg,error?.errorMsg?.substringBefore("："))
    }

    override fun showAd(adContainer: ViewGroup) {
        skipTextView?.visibility = View.VISIBLE
        GDTADManager.getInstance().initWith(activity, "GDT_APP_ID")
        SplashAD(activity, skipTextView, "GDT_SPLASH_POS_ID", this@GDTSplashAd, timeoutMillis2).fetchAndShowIn(adContainer)
    }
}
