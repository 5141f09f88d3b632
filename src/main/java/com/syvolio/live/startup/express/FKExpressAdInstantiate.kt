/*
 * Loads a startup ad by trying source keys in order, and moves to the next key whenever the
 * current ad reports an error. Each source ad reports back through this class, which forwards
 * every event tagged with the current source's label. An index kept between calls tracks how far
 * the attempts have got, and release clears it along with the current ad and the activity.
 */
package com.syvolio.live.startup.express

import android.app.Activity
import android.view.View
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.startup.express.csj.FKCSJExpressFeedAd
import com.syvolio.live.startup.express.gdt.FKGDTCustomExpressAd
import com.syvolio.live.startup.express.gdt.FKGDTExpressAd
import com.syvolio.live.startup.express.jd.FKJdExpressAd

class FKExpressAdInstantiate(private val adCallBack: FKExpressAdCallBack) : FKExpressAdDelegate {

    private var currentAd: FKBaseExpressAd? = null
    private var adIndex = 0
    private var providers: List<String>? = null
    private var activity: Activity? = null
    private var providerCount = 1

    fun loadAd(activity: Activity?, providers: List<String>?) {
        // This also ends the retry chain once release has cleared the activity.
        if (activity == null) return

        this.providers = providers
        this.activity = activity

        this.providerCount = providers?.count() ?: 1

        // With [csj, gdt], the first call builds csj and the index becomes 1. An error builds gdt
        // and the index becomes 2. Another error passes null, the index becomes 3 and exceeds 2,
        // so it resets to 0 and loading stops.
        currentAd = if (providers.isNullOrEmpty() || providers.count() <= adIndex) {
            createAd(null)
        } else {
            createAd(providers[adIndex])
        }
        currentAd?.load()
    }

    // 依次尝试下一个广告源，全部尝试过后重置索引
    private fun createAd(adProvider: String?): FKBaseExpressAd? {
        // The index advances before the key is mapped, so an unknown key still uses up a slot.
        adIndex++

        if (adIndex > providerCount) {
            adIndex = 0
            return null
        }

        return when (adProvider) {
            "jd" -> FKJdExpressAd(activity, this)
            "csj" -> FKCSJExpressFeedAd(activity, this)
            "gdt" -> FKGDTExpressAd(activity, this)
            "gdtCustom" -> FKGDTCustomExpressAd(activity, this)
            else -> null
        }
    }

    fun pauseAd() {
        currentAd?.pause()
    }

    override fun onRenderSuccess(adView: View?) {
        adCallBack.onRenderSuccess(adView, getProviderName())
    }

    override fun onShow() {}

    override fun onClicked() {
        adCallBack.onAdClicked(getProviderName())
    }

    private fun getProviderName(): String? {
        return currentAd?.providerType?.type
    }

    // 出错后尝试下一个广告源
    override fun onAdError(adId: String?, code: Int) {
        // This is reported before destroy so that the label still names the failing source.
        adCallBack.onAdError(adId, code, getProviderName())
        currentAd?.destroy()
        currentAd = null
        loadAd(activity, DataTesterManager.getExpressAdProviders())
    }

    override fun onAdClosed(adId: String?) {
        adCallBack.onAdClosed(adId, getProviderName())
        release()
    }

    fun release() {
        currentAd?.destroy()
        currentAd = null
        providers = null
        activity = null
        adIndex = 0
    }
}
