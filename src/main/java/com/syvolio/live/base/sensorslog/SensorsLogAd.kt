/*
 * Maps express-ad slots to readable position names and reports slot display, ad show results,
 * clicks and closes as JSON events through SensorsDataHelper.trackEvent. getAdPositionName, with
 * formatAdIndex for indexed slots, builds a name of the kind the track methods take as
 * positionName.
 */
package com.syvolio.live.base.sensorslog

import com.syvolio.live.base.extension.toChineseNumber
import com.syvolio.live.startup.express.FKExpressAdType
import org.json.JSONException
import org.json.JSONObject

object SensorsLogAd {

    fun getAdPositionName(typeExpress: FKExpressAdType, integer: Int?): String {
        // The when has no else branch, so it must cover every FKExpressAdType entry, and adding an
        // entry needs a branch here. Only PostStream and Feed use the index; the other slots have
        // fixed names.
        return when (typeExpress) {
            FKExpressAdType.PostStream -> "PostStream" + formatAdIndex(integer)
            FKExpressAdType.FansList -> "喜欢我的人页第七条"
            FKExpressAdType.LikeList -> "我关注的人页第七条"
            FKExpressAdType.MatchedUserList -> "通讯录页第七条"
            FKExpressAdType.Feed -> "动态页" + formatAdIndex(integer)
            FKExpressAdType.Banner -> "搜索页底部"
        }
    }

    /**
     * Returns null for a null index. Otherwise the zero-based index is shifted to one-based before
     * conversion, so index 0 becomes toChineseNumber(1) wrapped as 第…条.
     */
    fun formatAdIndex(integer: Int?): String? {
        return integer?.let {
            val str = (integer + 1).toChineseNumber()
            "第${str}条"
        }
    }

    /**
     * 展示条位
     */
    fun trackPositionShow(positionName: String) {
        try {
            val json = JSONObject().apply {
                put("position_name", positionName)
            }
            SensorsDataHelper.trackEvent("TracePositionShow", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackExpressAdShow(
        positionName: String,
        adType: String,
        adProvider: String?,
        isSuccess: Boolean,
        failReason: Int? = null,
        errorMessage: String? = null
    ) {
        try {
            val json = JSONObject().apply {
                put("position_name", positionName)
                put("ad_type", adType)
                put("ad_provider", adProvider)
                put("is_success", isSuccess)
                put("fail_reason", failReason)
                put("error_message", errorMessage)
            }
            SensorsDataHelper.trackEvent("ExpressAdShow", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackExpressAdClick(positionName: String, adType: String, adProvider: String?) {
        try {
            val json = JSONObject().apply {
                put("position_name", positionName)
                put("ad_type", adType)
                put("ad_provider", adProvider)
            }
            SensorsDataHelper.trackEvent("ExpressAdClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackExpressAdClose(positionName: String, adType: String, adProvider: String?, closeReason: String?) {
        try {
            val json = JSONObject().apply {
                put("position_name", positionName)
                put("ad_type", adType)
                put("ad_provider", adProvider)
                // A null closeReason or adProvider likewise leaves that key out.
                put("close_reason", closeReason)
            }
            SensorsDataHelper.trackEvent("ExpressAdClose", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
