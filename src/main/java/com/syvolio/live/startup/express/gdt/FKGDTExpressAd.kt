/*
 * Loads one GDT native express ad and hands its rendered view to a delegate. load() initialises
 * the SDK manager and builds the NativeExpressAD2 request with a load listener; setupAndLoadAd()
 * then sets size and video options and fires the request. On success, renderAd() takes the first
 * result, attaches an event listener and calls render(), and the ad view reaches the delegate
 * wrapped in a FrameLayout. Failures go to delegate.onAdError with the SDK's code or with -1, -2
 * or -3. adData holds the current ad until destroy() releases it.
 */
package com.syvolio.live.startup.express.gdt

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.pxToDp
import com.syvolio.live.startup.express.FKAdProviderType
import com.syvolio.live.startup.express.FKBaseExpressAd
import com.syvolio.live.startup.express.FKExpressAdDelegate
import com.qq.e.ads.nativ.express2.AdEventListener
import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.ads.nativ.express2.VideoOption2
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.util.AdError

open class FKGDTExpressAd(
    val activity: Activity?,
    val delegate: FKExpressAdDelegate
) : FKBaseExpressAd() {

    /**
     * Set only in load(); every later use goes through a safe call, so calling setupAndLoadAd()
     * before load() silently requests nothing.
     */
    private var nativeExpressAD2: NativeExpressAD2? = null
    /**
     * Holds the first ad from the latest load, so that onRenderSuccess can fetch its view and
     * destroy() can release it.
     */
    private var adData: NativeExpressADData2? = null

    override val adId: String
        get() = "YOUR_GDT_POS_ID"
    override val providerType: FKAdProviderType
        get() = FKAdProviderType.GDT
    override val price: Float
        get() = 0f

    override fun load() {
        GDTADManager.getInstance().initWith(activity, "YOUR_GDT_APP_ID")
        Log.d("FKExpressAdUtil", "GDTADManager initWith")
        nativeExpressAD2 = NativeExpressAD2(activity, adId, object : NativeExpressAD2.AdLoadListener {
            override fun onLoadSuccess(list: List<NativeExpressADData2>?) {
                Log.d("FKExpressAdUtil", "$providerType  onLoadSuccess")
                renderAd(list)
            }

            override fun onNoAD(e: AdError?) {
                Log.d("FKExpressAdUtil","$providerType  onNoAD ${e?.errorCode} ${e?.errorMsg}")
                // A null error is still reported, using -1, so the delegate always hears about a
                // failed load.
                if (e != null) {
                    delegate.onAdError(e.errorMsg, e.errorCode)
                } else {
                    delegate.onAdError("$providerType  onNoAD", -1)
                }
            }
        })

        // Must follow the construction above, because every configuration and load call targets
        // nativeExpressAD2.
        setupAndLoadAd()
    }

    override fun destroy() {
        adData?.destroy()
        adData = null
    }

    override fun pause() {
    }

    // Screen width in dp; used for both the ad's width and height
    open fun getAdWidth(): Float {
        return activity.getScreenWidth().pxToDp().toFloat()
    }

    fun setupAndLoadAd() {
        // Width and height both come from getAdWidth(), so the requested size is square; 360.0
        // gives 360 by 360.
        nativeExpressAD2?.setAdSize(getAdWidth().toInt(), getAdWidth().toInt())
        VideoOption2.Builder().apply {
            setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
            setAutoPlayMuted(true)
            setDetailPageMuted(false)
            setMaxVideoDuration(0)
            setMinVideoDuration(0)
        }.let {
            nativeExpressAD2?.setVideoOption2(it.build())
        }

        // Asks for a single ad, which is why renderAd() uses only the first entry.
        nativeExpressAD2?.loadAd(1)
    }

    private fun renderAd(list: List<NativeExpressADData2>?) {
        // Checked before the list, so a null activity reports -2 even when ads did arrive.
        if (activity == null) {
            delegate.onAdError("activity is empty", -2)
            return
        }

        // A new container is made for each render; the listener closure captures it, so the close
        // and render callbacks act on the same layout the delegate received.
        val layout = FrameLayout(activity)

        adData = list?.firstOrNull()
        if (adData == null) {
            delegate.onAdError("$providerType  empty ad list", -1)
            return
        }
        Log.d("FKExpressAdUtil","renderAd:   eCPM level = ${adData?.ecpmLevel}  Video duration: ${adData?.videoDuration}")
        adData?.setAdEventListener(object : AdEventListener {
            override fun onClick() {
                Log.d("FKExpressAdUtil", "$providerType  onClick")
                delegate.onClicked()
            }

            override fun onExposed() {
                Log.d("FKExpressAdUtil","$providerType  onExposed")
                delegate.onShow()
            }

            override fun onAdClosed() {
                Log.d("FKExpressAdUtil","$providerType  onAdClosed")
                delegate.onAdClosed("onAdClosed")
                layout.removeAllViews()
            }

            override fun onRenderSuccess() {
                Log.d("FKExpressAdUtil", "$providerType  onRenderSuccess")
                // Clearing first keeps a repeated render success from adding the ad view twice.
                layout.removeAllViews()
                adData?.adView?.let { layout.addView(it) }
                delegate.onRenderSuccess(layout)
            }

            override fun onRenderFail() {
                Log.d("FKExpressAdUtil","$providerType  onRenderFail")
                delegate.onAdError("onRenderFail", -3)
            }

        })
        adData?.render()
    }
}
