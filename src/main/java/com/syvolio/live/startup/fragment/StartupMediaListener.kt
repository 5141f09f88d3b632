/*
 * Receives StartupMediaFragment's ad clicks with their url, and its finish signal.
 */
package com.syvolio.live.startup.fragment

interface StartupMediaListener {
    fun onAdClick(url: String?)

    fun onFinish()
}
