/*
 * Requests one feed template ad as soon as the object is built. The init block creates vfNative
 * and loads with buildSlot(). It takes the first returned object, binds its listeners and starts
 * rendering, and it reports failures to the delegate.
 */
package com.syvolio.live.startup.express.csj

import android.app.Activity
import android.util.Log
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfNative
import com.syvolio.live.startup.express.FKAdProviderType
import com.syvolio.live.startup.express.FKExpressAdDelegate

open class FKCSJExpressFeedAd(private val activity: Activity?, delegate: FKExpressAdDelegate): FKCSJExpressAd(activity, delegate) {

    init {
        // With a null activity, vfNative stays null and the request is skipped, so the delegate
        // gets no callback.
        super.load()
        vfNative?.loadNtExpressVn(buildSlot(), object: TTVfNative.NtExpressVfListener {
            override fun onError(code: Int, message: String?) {
                Log.d("FKExpressAdUtil", "$providerType  load error : $code, $message")
                delegate.onAdError(message, code)
            }

            override fun onNtExpressVnLoad(ads: MutableList<TTNtExpressObject>?) {
                // A null or empty result is reported to the delegate as an error.
                if (ads.isNullOrEmpty()) {
                    delegate.onAdError("empty ad list", -1)
                    return
                }
                ntExpressObject = ads[0]
                bindListeners(this@FKCSJExpressFeedAd.activity)

                // 调用render方法后sdk才会开始渲染广告
                ntExpressObject?.render()
            }
        })
    }

    /**
     * adId and price are getters without backing fields, so they already return values when
     * buildSlot() reads them during init.
     */
    override val adId: String
        get() = "945746071"

    override val price: Float
        get() = 0f

    override val providerType: FKAdProviderType
        get() = FKAdProviderType.CSJ

    override fun pause() {

    }
}
