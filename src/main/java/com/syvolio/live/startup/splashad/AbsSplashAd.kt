/*
 * Base for splash ad sources that show their ad into a container.
 */
package com.syvolio.live.startup.splashad

import android.view.ViewGroup

abstract class AbsSplashAd {

    private var timeoutMillis: Int = 3000

    abstract fun showAd(adContainer: ViewGroup)
    abstract val splashAdType: SplashAdType

    /**
     * GDTSplashAd reads the 1000 default as meaning no countdown tick has arrived yet.
     */
    var remainingTime: Float = 1000f
}
