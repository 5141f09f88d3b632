package com.syvolio.live.base.abtest

import com.syvolio.live.base.track.datafinder.DataFinderEventTrack

/**
 * Remote A/B variables of the DataTester (DataFinder) SDK, read on each call. Without a value from
 * the SDK each getter gives the default written here.
 */
object DataTesterManager {

    private const val DEFAULT_EXPRESS_AD_SHOW_INTERVAL = 30 * 60 * 1000L

    /**
     * Milliseconds an express ad position waits before it may show again.
     */
    fun getExpressAdShowInterval(): Long {
        return DataFinderEventTrack.getAbParam<Number>("express_ad_show_interval", DEFAULT_EXPRESS_AD_SHOW_INTERVAL)
            ?.toLong() ?: DEFAULT_EXPRESS_AD_SHOW_INTERVAL
    }

    /**
     * Express ad providers in the order they are tried ("jd", "csj", "gdt", "gdtCustom").
     */
    fun getExpressAdProviders(): List<String>? = stringList("express_ad_providers", "jd,csj,gdt")

    /**
     * Splash ad sources in the order they are tried ("jd", "txyx", "gdt", "csj"). Null when none is
     * set, and the splash then falls back to its default source.
     */
    fun splashAdSources(): List<String>? = stringList("splash_ad_sources", "")

    /**
     * Which feed of the trend list gets the feed page ad (counting feeds from 0); null for none.
     */
    fun getFeedAdIndex(): Int? {
        val index = DataFinderEventTrack.getAbParam<Number>("feed_ad_index", -1)?.toInt() ?: -1
        return index.takeIf { it >= 0 }
    }

    /**
     * True to send picked images through the image compressor, false to resize them.
     */
    fun isImageCompressEnabled(): Boolean =
        DataFinderEventTrack.getAbParam("image_compress_enabled", false) == true

    /**
     * True to cover a previewed video with a downscaled image instead of a decoded frame.
     */
    fun isScaledPreviewEnabled(): Boolean =
        DataFinderEventTrack.getAbParam("scaled_preview_enabled", false) == true

    /**
     * A comma separated variable as a list, e.g. "jd,csj" gives [jd, csj]; empty gives null.
     */
    private fun stringList(key: String, defaultValue: String): List<String>? {
        return DataFinderEventTrack.getAbParam(key, defaultValue)
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.takeIf { it.isNotEmpty() }
    }
}
