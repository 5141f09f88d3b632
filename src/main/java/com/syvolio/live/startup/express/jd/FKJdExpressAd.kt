package com.syvolio.live.startup.express.jd

import android.app.Activity
import android.util.Log
import android.view.View
import com.jd.ad.sdk.JadYunSdk
import com.jd.ad.sdk.JadYunSdkConfig
import com.jd.ad.sdk.imp.JadListener
import com.jd.ad.sdk.imp.feed.FeedAd
import com.jd.ad.sdk.work.JadPlacementParams
import com.syvolio.live.AppApplication
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.pxToDp
import com.syvolio.live.startup.express.FKAdProviderType
import com.syvolio.live.startup.express.FKBaseExpressAd
import com.syvolio.live.startup.express.FKExpressAdDelegate

/**
 * JD feed ad. load() initialises the JD SDK once, then loads one feed ad as wide as the screen
 * and forwards its events to the delegate: render success, exposure, click, close (dismiss) and
 * load or render failures.
 */
open class FKJdExpressAd(
    private val activity: Activity?,
    private val delegate: FKExpressAdDelegate
) : FKBaseExpressAd(), JadListener {

    companion object {
        private const val JD_APP_ID = "YOUR_JD_APP_ID"
        private var sdkInitialized = false

        /**
         * JadYunSdk.init registers its receiver on every call, so it runs only once per process.
         */
        fun initSdk() {
            if (sdkInitialized) return
            JadYunSdk.init(
                AppApplication.instance,
                JadYunSdkConfig.Builder().setAppId(JD_APP_ID).setEnabled(false).build()
            )
            sdkInitialized = true
        }
    }

    private var feedAd: FeedAd? = null

    override val adId: String
        get() = "JD_FEED_PLACEMENT_ID"
    override val price: Float
        get() = 0f
    override val providerType: FKAdProviderType
        get() = FKAdProviderType.JD

    /**
     * Width in dp; the height is two thirds of it.
     */
    open fun getAdWidth(): Float = activity.getScreenWidth().pxToDp().toFloat()

    override fun load() {
        // With a null activity nothing is loaded and the delegate gets no callback.
        val activity = activity ?: return
        initSdk()
        val width = getAdWidth()
        val params = JadPlacementParams.Builder()
            .setPlacementId(adId)
            .setSize(width, width * 2 / 3)
            .build()
        feedAd = FeedAd(activity, params, this)
        feedAd?.loadAd()
    }

    override fun destroy() {
        feedAd?.destroy()
        feedAd = null
    }

    override fun pause() {
    }

    override fun onAdLoadSuccess() {
        Log.d("FKExpressAdUtil", "$providerType  onAdLoadSuccess")
    }

    override fun onAdLoadFailed(code: Int, error: String?) {
        Log.d("FKExpressAdUtil", "$providerType  onAdLoadFailed $code $error")
        delegate.onAdError(error, code)
    }

    override fun onAdRenderSuccess(view: View?) {
        Log.d("FKExpressAdUtil", "$providerType  onAdRenderSuccess")
        delegate.onRenderSuccess(view)
    }

    override fun onAdRenderFailed(code: Int, error: String?) {
        Log.d("FKExpressAdUtil", "$providerType  onAdRenderFailed $code $error")
        delegate.onAdError(error, code)
    }

    override fun onAdClicked() {
        delegate.onClicked()
    }

    override fun onAdExposure() {
        delegate.onShow()
    }

    override fun onAdDismissed() {
        delegate.onAdClosed("onAdDismissed")
    }
}
