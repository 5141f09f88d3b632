/*
 * Builds one JSON payload for each live-room analytics event and passes it, with a fixed event
 * name, to SensorsDataHelper.trackEvent. The methods keep no shared state and do not depend on
 * each other. Each one creates a fresh JSONObject, copies its arguments under snake_case keys and
 * sends it within the same call. Some methods return before building anything when a nullable id
 * is null, while others declare that id non-null. If filling the payload throws a JSONException,
 * the exception is printed and swallowed, so the event is not sent and the caller never sees the
 * error.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SensorsLogLiveShow {

    /**
     * Records entering a room. A null roomId returns before any payload exists, so no event is
     * sent. Every other nullable argument is put into the payload exactly as received.
     */
    fun trackInRoom(enterSource: String?, roomId: String?, anchorId: String?, anchorNickName: String?,
                    anchorLevel: Int?, viewerLevel: Int?, isFollowAnchor: Boolean?, liveType: String,
                    index: Int?, scene: SensorScene?) {
        val realRoomId = roomId ?: return
        try {
            val jsonObject = JSONObject()
            // The backslash stops Kotlin from reading $is_first_time as a string template, so the
            // key that is sent starts with a literal dollar sign. Every dollar-prefixed key below
            // uses the same escape.
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("enter_source", enterSource)
            jsonObject.put("room_id", realRoomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("live_type", liveType)
            // Only the scene's value is sent. A null scene gives null for this key; the event is
            // still sent.
            jsonObject.put("operation_scene", scene?.value)

            // A value of -1 is handled the same as null. For index 3 the payload gets index 3, but
            // for null or -1 the key is never put and the event goes out without it.
            if (index != null && index != -1) {
                jsonObject.put("index", index)
            }
            SensorsDataHelper.trackEvent("InRoom", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike trackInRoom, roomId is non-null here, so there is no early return and the event is
     * always attempted.
     */
    fun trackConnectionSuccess(roomId: String, anchorId: String?, anchorNickName: String?,
                               anchorLevel: Int?, isFollowAnchor: Boolean?, viewerLevel: Int?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("viewer_level", viewerLevel)
            SensorsDataHelper.trackEvent("ConnectionSuccess", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A null filter name means no event at all. This method and trackFinalFilter send the same
     * one-key payload under different event names.
     */
    fun trackFilterSelect(filterName: String?) {
        val realFilterName = filterName ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("filter_name", realFilterName)
            SensorsDataHelper.trackEvent("LiveShowFilterSelect", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackFinalFilter(filterName: String?) {
        val realFilterName = filterName ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("filter_name", realFilterName)
            SensorsDataHelper.trackEvent("LiveShowFinalFilter", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * BannerShow and trackBannerClick's BannerClick carry the same banner_id payload, and only the
     * event name tells them apart.
     */
    fun trackBannerShow(bannerId: String?) {
        val realBannerId = bannerId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("banner_id", realBannerId)
            SensorsDataHelper.trackEvent("BannerShow", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the room and anchor fields of trackInRoom without the entry source, live type or
     * index. It adds duration, which is sent as given with no range check.
     */
    fun trackLeaveRoom(roomId: String?, anchorId: String?, anchorNickName: String?,
                       anchorLevel: Int?, isFollowAnchor: Boolean?, viewerLevel: Int?,
                       duration: Int, scene: SensorScene?) {
        val realRoomId = roomId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("room_id", realRoomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("duration", duration)
            jsonObject.put("operation_scene", scene?.value)
            SensorsDataHelper.trackEvent("LeaveRoom", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * StartLive sets $is_first_time to true on every call, as trackInRoom does. Nothing here
     * checks whether this is actually the first start.
     */
    fun trackStartLive(roomId: String, anchorId: String?, anchorNickName: String?, anchorLevel: Int?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            SensorsDataHelper.trackEvent("StartLive", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A null roomId skips the event. connectionDuration is non-null, so it is always part of the
     * payload.
     */
    fun trackConnectionEnd(roomId: String?, anchorId: String?, anchorNickName: String?,
                           anchorLevel: Int?, isFollowAnchor: Boolean?, viewerLevel: Int?,
                           connectionDuration: Int) {
        val realRoomId = roomId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("room_id", realRoomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("connection_duration", connectionDuration)
            SensorsDataHelper.trackEvent("ConnectionEnd", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Has the same payload shape as trackConnectionSuccess, but here a null roomId returns early
     * instead of being ruled out by the parameter type.
     */
    fun trackConnectionRequest(roomId: String?, anchorId: String?, anchorNickName: String?,
                               anchorLevel: Int?, isFollowAnchor: Boolean?, viewerLevel: Int?) {
        val realRoomId = roomId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("room_id", realRoomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("viewer_level", viewerLevel)
            SensorsDataHelper.trackEvent("ConnectionRequest", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Both matchId and roomId are non-null, so PK events are always attempted, while the anchor
     * fields may be null.
     */
    fun trackPkSuccess(matchId: String, roomId: String, anchorId: String?, anchorNickName: String?, anchorLevel: Int?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("match_id", matchId)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            SensorsDataHelper.trackEvent("PKSuccess", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackPkEnd(matchId: String, roomId: String, anchorId: String?, anchorNickName: String?,
                   anchorLevel: Int?, stageType: String?, pkDuration: Int?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("match_id", matchId)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("stage_type", stageType)
            // This key is written as PK_duration, with upper-case letters, and is sent exactly as
            // spelled.
            jsonObject.put("PK_duration", pkDuration)
            SensorsDataHelper.trackEvent("PKEnd", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the fields of trackPkEnd minus the PK duration and sends them as PKEndClick.
     */
    fun trackPkEndClick(matchId: String, roomId: String, anchorId: String?, anchorNickName: String?,
                        anchorLevel: Int?, stageType: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("match_id", matchId)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("stage_type", stageType)
            SensorsDataHelper.trackEvent("PKEndClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackPrivateChat(roomId: String, anchorId: String?, anchorNickName: String?, anchorLevel: Int?,
                         isFollowAnchor: Boolean?, viewerLevel: Int?, isFriend: Boolean?, isPk: Boolean?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_friend", isFriend)
            jsonObject.put("is_PK", isPk)
            SensorsDataHelper.trackEvent("PrivateChat", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackGiftButtonClick(roomId: String, anchorId: String?, anchorNickName: String?,
                             anchorLevel: Int?, viewerLevel: Int?, isPk: Boolean?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_PK", isPk)
            SensorsDataHelper.trackEvent("GiftButtonClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackGiftSend(roomId: String, anchorId: String?, anchorNickName: String?, anchorLevel: Int?,
                      giftName: String?, costPerGift: Int?, viewerLevel: Int?, isPk: Boolean?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("gift_name", giftName)
            jsonObject.put("cost_per_gift", costPerGift)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_PK", isPk)
            // $inline is set to true next to the target list built below. Both keys start with a
            // dollar sign, hence the escape.
            jsonObject.put("\$inline", true)

            // The target list holds a single element, built from anchorId.
            val jsonArray = JSONArray()
            jsonArray.put(anchorId)
            jsonObject.put("\$target_uuid_list", jsonArray)
            SensorsDataHelper.trackEvent("GiftSend", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A negative duration returns before anything is built, while a zero duration is still sent.
     */
    fun trackLiveListDuration(listType: Int, duration: Int) {
        if (duration < 0) {
            return
        }
        try {
            // Only 1 gets its own label. A listType of 0, and every other value such as 2 or -1,
            // gets the label used for 0.
            val listTypeString = when(listType) {
                0 -> "热门"
                1 -> "附近"
                else -> "热门"
            }

            val jsonObject = JSONObject()
            jsonObject.put("list_type", listTypeString)
            jsonObject.put("event_duration", duration)
            SensorsDataHelper.trackEvent("LiveListDuration", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackBannerClick(bannerId: String?) {
        val realBannerId = bannerId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("banner_id", realBannerId)
            SensorsDataHelper.trackEvent("BannerClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * No argument is required, so a null broadcastId or contentType still produces an event.
     */
    fun trackLiveShowBroadcast(broadcastId: String?, broadcastFlag: Int?, contentType: String?) {
        try {
            // Only a flag of exactly 0 selects the second label. A null flag or any non-zero
            // value, such as 1 or -3, selects the first.
            val broadcastType = if (broadcastFlag == null || broadcastFlag != 0) "大喇叭" else "小喇叭"
            val jsonObject = JSONObject()
            jsonObject.put("broadcast_id", broadcastId)
            jsonObject.put("broadcast_type", broadcastType)
            jsonObject.put("content_type", contentType)
            SensorsDataHelper.trackEvent("ShowLiveShowBroadcast", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the entry-source labels in source. trackInRoom takes enterSource as a plain String, so
     * it is the source string, not the enum constant, that fits that parameter.
     */
    enum class EnterLiveShowSource(val source: String) {
        LiveShowEnterFollow("关注列表"),
        LiveShowEnterHot("热门"),
        LiveShowEnterNear("附近"),
        LiveShowEnterPush("push"),
        LiveShowEnterShare("分享"),
        LiveShowEnterList("榜单"),
        LiveShowEnterProfile("profile"),
        LiveShowEnterMiniProfile("miniProfile"),
        LiveShowEnterSwitch("划动切换"),
        LiveShowEnterOther("其他"),
        LiveShowEnterMiniLive("小窗点击")
    }
}
