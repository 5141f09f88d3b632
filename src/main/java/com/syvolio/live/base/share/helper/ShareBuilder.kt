package com.syvolio.live.base.share.helper

import android.app.Activity
import android.net.Uri
import com.syvolio.live.base.network.model.ImageModel

/**
 * What a share sends: the page's url, title and description, and its thumbnail (from the network
 * when thumb is set, else the placeholder resource). isTimeLine picks WeChat Moments over a chat.
 */
class ShareBuilder(
        var activity: Activity?,
        var url: String?,
        var title: String? = null,
        var description: String? = null,
        var thumb: ImageModel? = null,
        var thumbPlaceHolderResId: Int = 0,
        var isTimeLine: Boolean = false) {

    /**
     * The page's url for one target, marked with the platform's value so the page knows where it
     * was shared to.
     */
    fun shareUrl(platform: SharePlatform): String? {
        val base = url
        if (base.isNullOrEmpty()) {
            return base
        }
        return Uri.parse(base).buildUpon().appendQueryParameter("platform", platform.value).build().toString()
    }
}
