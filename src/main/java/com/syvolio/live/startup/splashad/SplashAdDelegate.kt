/*
 * Callbacks the splash sources report: load, show, click, skip, time-over, failure and dismissal.
 */
package com.syvolio.live.startup.splashad

interface SplashAdDelegate {
    fun onAdClick()
    fun onAdLoaded()
    fun onAdShow()
    fun onSkip()
    fun onTimeOver()
    fun onSplashAdFail(errorCode: Int?, isTimeout: Boolean, msg: String? = null, sourceEx: String? =null)
    fun onAdDismissed()
}
