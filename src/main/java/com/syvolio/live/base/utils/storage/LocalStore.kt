package com.syvolio.live.base.utils.storage

import com.syvolio.live.base.network.model.ConstantsResult
import com.syvolio.live.base.utils.SystemPermissionStatusModel
import com.syvolio.live.feed.model.FeedPraiseGuideModel
import com.syvolio.live.feed.model.FeedZoomGuideModel
import com.syvolio.live.liveshow.beauty.model.BeautyEditCacheModel
import com.syvolio.live.match.model.MatchSettingResult
import com.syvolio.live.profile.model.User
import com.syvolio.live.profile.model.UserRankModel
import com.syvolio.live.push.model.FKPushTokenModel
import com.syvolio.live.startup.model.FKExpressAdLocalModel

/**
 * The app's stored state, one name per value. Everything is kept in the default store, which
 * logout clears, except the API host settings, which survive it.
 */
object LocalStore {

    private fun <T> model(key: String, type: Class<T>) = StoreValue(key, ModelConvert(type))

    private fun string(key: String) = StoreValue(key, StringConvert())

    private fun long(key: String) = StoreValue(key, LongConvert())

    private fun boolean(key: String) = model(key, Boolean::class.javaObjectType)

    private fun int(key: String) = model(key, Int::class.javaObjectType)

    // Signed-in user and session
    val currentUser = model("currentUser", User::class.java)
    val authToken = string("authToken")
    val hasLoggedIn = boolean("hasLoggedIn")
    val userRankModel = model("userRankModel", UserRankModel::class.java)
    val lastActiveReportTime = long("lastActiveReportTime")
    val userCommonService = long("userCommonService")
    val pushTokenModel = model("pushTokenModel", FKPushTokenModel::class.java)
    val guid = string("guid")

    // Server settings
    val apiHost = StoreValue("apiHost", StringConvert()) { LocalStoreManager.instance.preservedStore }
    val customHostEnabled = StoreValue("customHostEnabled", ModelConvert(Boolean::class.javaObjectType)) {
        LocalStoreManager.instance.preservedStore
    }
    val constantsResult = model("constantsResult", ConstantsResult::class.java)
    val privacyAgreed = boolean("privacyAgreed")

    // System permissions last reported
    val systemLocationPermissionStatus = model("systemLocationPermissionStatus", SystemPermissionStatusModel::class.java)
    val systemLocationInformationStatus = model("systemLocationInformationStatus", SystemPermissionStatusModel::class.java)
    val systemStoragePermissionStatus = model("systemStoragePermissionStatus", SystemPermissionStatusModel::class.java)
    val systemPhonePermissionStatus = model("systemPhonePermissionStatus", SystemPermissionStatusModel::class.java)
    val systemPushPermissionStatus = model("systemPushPermissionStatus", SystemPermissionStatusModel::class.java)

    // Guides, startup media and screen settings
    val feedZoomGuideStore = model("feedZoomGuideStore", FeedZoomGuideModel::class.java)
    val feedPraiseGuideStore = model("feedPraiseGuideStore", FeedPraiseGuideModel::class.java)
    val expressAdLocalModelItem = model("expressAdLocalModelItem", FKExpressAdLocalModel::class.java)
    val beautyEditCache = model("beautyEditCache", BeautyEditCacheModel::class.java)
    val startupDailyShownCount = int("startupDailyShownCount")
    val startupLastShownTime = long("startupLastShownTime")
    val showCameraPermissionAlert = boolean("showCameraPermissionAlert")
    val showMatchLoadingAnimation = boolean("showMatchLoadingAnimation")
    val shouldRequestLocationPermissionFirst = boolean("shouldRequestLocationPermissionFirst")
    val liveShowOverlayPermissionGoOpen = boolean("liveShowOverlayPermissionGoOpen")
    val liveShowMiniWindowCloseBtn = boolean("liveShowMiniWindowCloseBtn")
    val liveShowGuideForContributionList = boolean("liveShowGuideForContributionList")
    val filterGuideShown = boolean("filterGuideShown")
    val filterVipGuidePreference = boolean("filterVipGuidePreference")
    // The match setting last saved on the filter screen, read by the Match tab
    val matchSettingPreference = model("matchSettingPreference", MatchSettingResult::class.java)
    private val filterSaveTime = long("filterSaveTime")
    val filterIndex = int("filterIndex")
    val cameraFacingIndex = int("cameraFacingIndex")
    val beautySkinIndex = int("beautySkinIndex")
    val followClickTime = long("followClickTime")
    val feedRefreshTime = long("feedRefreshTime")
    var appRatingShowCount: Int get() = int("appRatingShowCount").get() ?: 0; set(value) = int("appRatingShowCount").set(value)
    var cardHeight: Int get() = int("cardHeight").get() ?: 0; set(value) = int("cardHeight").set(value)
    /** The live show balance (coins for gifts and barrage comments), as the server last sent it. */
    var balance: Long get() = long("balance").get() ?: 0L; set(value) = long("balance").set(value)
    var followingLayoutHeight: Int get() = int("followingLayoutHeight").get() ?: 0; set(value) = int("followingLayoutHeight").set(value)
    var isFirstShowRegsPage: Boolean get() = boolean("isFirstShowRegsPage").get() ?: false; set(value) = boolean("isFirstShowRegsPage").set(value)
    private val feedUnread = boolean("feedUnread")
    private val userInfoChanged = boolean("userInfoChanged")
    private val bottomTabUnreadNeedRefresh = boolean("bottomTabUnreadNeedRefresh")
    private val appEnteredBackground = boolean("appEnteredBackground")

    fun startupMediaShownCount(id: String?) = int("startupMediaShownCount_$id")

    fun startupMediaString(id: String) = string("startupMediaString_$id")

    fun inboxSessionCache(userId: String?) = string("inboxSessionCache_$userId")

    /**
     * Requests and event tracking wait until the user agreed to the privacy terms.
     */
    fun isNetworkRequestAllowed(): Boolean = privacyAgreed.get() == true

    fun isTrackEnabled(): Boolean = privacyAgreed.get() == true

    fun isFeedUnread(): Boolean = feedUnread.get() == true

    fun setFeedUnread(unread: Boolean) = feedUnread.set(unread)

    fun setUserInfoChanged(changed: Boolean) = userInfoChanged.set(changed)

    fun setBottomTabUnreadNeedRefresh(needRefresh: Boolean) = bottomTabUnreadNeedRefresh.set(needRefresh)

    fun setAppEnteredBackground(entered: Boolean) = appEnteredBackground.set(entered)

    /**
     * Notes when the user last saved the match filter.
     */
    fun recordFilterSave() = filterSaveTime.set(System.currentTimeMillis())

    /**
     * Unread chat messages of the signed-in user, kept for the session only; never below zero.
     */
    var chatUnreadCount = 0
        private set

    fun saveMessageCount(count: Int) {
        chatUnreadCount = maxOf(count, 0)
    }

    fun reduceChatUnreadCount(count: Int) {
        chatUnreadCount = maxOf(chatUnreadCount - count, 0)
    }

    /**
     * New matches the user has not opened yet (the Chat tab's header), kept for the session only.
     */
    var newMatchCount = 0
        private set

    fun saveNewMatchCount(count: Int) {
        newMatchCount = maxOf(count, 0)
    }

    /**
     * A new session begins: the counts of the previous one are dropped.
     */
    fun onLogin() {
        chatUnreadCount = 0
        newMatchCount = 0
    }

    /**
     * Logs out of the stored state: the default store and the session counts are cleared.
     */
    fun clear() {
        LocalStoreManager.instance.clearDefaultStore()
        chatUnreadCount = 0
        newMatchCount = 0
    }
}
