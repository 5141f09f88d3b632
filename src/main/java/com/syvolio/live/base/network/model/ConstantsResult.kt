package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * The server's app constants (GET /constants/android), stored in LocalStore.constantsResult.
 * Every field has a default, so a response that leaves one out still parses; all but
 * videoMaxSeconds may be null.
 */
data class ConstantsResult(
    /** The web pages the app opens (purchase, feedback, help...). */
    val urlModel: UrlModel? = null,
    /** Longest video a user may record or upload, in seconds. */
    val videoMaxSeconds: Int = 30,
    /** Whether the user changed the match filter; the filter screen updates it after a save. */
    var filterSettingChange: Boolean? = null,
    val startupMedia: StartupMediaModel? = null,
    /** Resources to download ahead of use, on Wi-Fi only. */
    val prefetchResources: List<PrefetchResourcesModel>? = null,
    /** The client's IP as the server saw it, used in ad tracker URLs. */
    val clientIp: String? = null,
    /** Purchase terms shown under the VIP purchase guide. */
    val billingVipTips: LinkDictTipsModel? = null,
    /** Terms shown when asking to connect to a live show. */
    val connectionTips: LinkDictTipsModel? = null,
    /** Anti-fraud tips shown in a chat (not with the support account). */
    val antifraudTips: LinkDictTipsModel? = null,
    /**
     * Pending privacy-terms upgrade; while it is non-null, routed URLs are ignored. Its content is
     * not read anywhere, so it is kept as parsed.
     */
    val privacyUpgrade: Any? = null
) : Serializable
