/*
 * Receives ad events from the loader, each tagged with the display label of the source in use.
 */
package com.syvolio.live.startup.express

import android.view.View

interface FKExpressAdCallBack {
    fun onRenderSuccess(adView: View?, providerName: String?)

    fun onAdClicked(providerName: String?)

    fun onAdError(adId: String?, code: Int, providerName: String?)

    fun onAdClosed(adId: String?, providerName: String?)
}
