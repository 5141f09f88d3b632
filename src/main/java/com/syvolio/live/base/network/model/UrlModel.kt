package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * The web pages named in the server constants (ConstantsResult.urlModel); any may be missing.
 */
data class UrlModel(
    val urlPurchasePay: String? = null,
    val urlUserFeedBack: String? = null,
    val urlAlohaBehavior: String? = null,
    val urlAlohaLiveRule: String? = null,
    val urlMyLiveInfoV2Anchor: String? = null,
    val urlMyLiveInfoV2Viewer: String? = null,
    val urlLoginTrouble: String? = null,
    val urlVipMe: String? = null
) : Serializable
