/*
 * Reports when an unread-count tip is shown or dismissed, sending the tip kind's label as the
 * content property through SensorsDataHelper.trackEvent.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogAppUnreadTip {

    fun trackDismissUnreadTip(content: AppUnread) {
        try {
            val json = JSONObject().apply {
                put("content", content.type)
            }
            SensorsDataHelper.trackEvent("DismissUnreadTip", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackShowUnreadTip(content: AppUnread) {
        try {
            val json = JSONObject().apply {
                put("content", content.type)
            }
            SensorsDataHelper.trackEvent("ShowUnreadTip", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Each entry's type string is the exact value sent as content. Changing a type string changes
     * the reported data, while renaming an entry does not.
     */
    enum class AppUnread(val type: String) {
        NotifyUnread("通知中心未读数"),
        ChatUnread("私信未读数"),
        NewMatchUnread("最近匹配"),
        MatchCardUnread("翻牌子"),
        NewFeedUnread("动态未读")
    }
}
