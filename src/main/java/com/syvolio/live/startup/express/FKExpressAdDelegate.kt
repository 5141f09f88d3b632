/*
 * Events that a single ad source reports back to the loader that created it.
 */
package com.syvolio.live.startup.express

import android.view.View

interface FKExpressAdDelegate {
    fun onRenderSuccess(adView: View?)

    fun onShow()

    fun onClicked()

    fun onAdClosed(adId: String?)

    fun onAdError(adId: String?, code: Int)
}
