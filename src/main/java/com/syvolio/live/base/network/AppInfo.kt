package com.syvolio.live.base.network

/**
 * Facts about this build of the app.
 */
object AppInfo {

    /** No build sets a distribution channel, so every build is the official one. */
    private const val DEFAULT_CHANNEL = "official"

    /**
     * The distribution channel the app was packaged for, as reported to analytics and crash
     * reports.
     */
    fun getPackageChannel(): String = DEFAULT_CHANNEL
}
