/*
 * Builds analytics events for the mini live window: entering it, toggling mute, closing it and
 * tapping it. Each function first checks its required ids. It then copies the room and anchor
 * details into a fresh JSONObject under fixed snake_case keys and passes that object, with an
 * event name, to SensorsDataHelper.trackEvent. No state is kept between calls, so they can run in
 * any order. A JSONException while building is printed and the event is dropped.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogMiniLiveShow {
    /**
     * Reports EnterMiniWindow with the full set of room and anchor properties; the anchor, viewer
     * and follow fields may each be null.
     */
    fun enterMiniWindow(
        enterMethod: String?,
        roomId: String?,
        anchorId: String?,
        anchorNickName: String?,
        anchorLevel: Int?,
        viewerLevel: Int?,
        isFollowAnchor: Boolean?,
        liveType: String
    ) {
        // A null enterMethod or roomId ends the call with no log and no event.
        if (enterMethod == null || roomId == null) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("enter_method", enterMethod)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            // org.json's put removes the key when given null, so a null anchorLevel, viewerLevel
            // or isFollowAnchor leaves that property out of the event rather than sending a JSON
            // null.
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("live_type", liveType)
            // trackEvent runs only after every put succeeds; a JSONException skips it.
            SensorsDataHelper.trackEvent("EnterMiniWindow", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports MiniWindowMuteClick; muteStatus is a plain Boolean and is always sent, while roomId
     * is the only required id.
     */
    fun miniWindowMuteClick(
        muteStatus: Boolean,
        roomId: String?,
        anchorId: String?,
        anchorNickName: String?,
        anchorLevel: Int?,
        viewerLevel: Int?,
        isFollowAnchor: Boolean?,
        liveType: String
    ) {
        if (roomId == null) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("mute_status", muteStatus)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("live_type", liveType)
            SensorsDataHelper.trackEvent("MiniWindowMuteClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports MiniWindowClose with how the window was closed and how long it was open.
     */
    fun miniWindowClose(
        closeMethod: String?,
        duration: Int,
        roomId: String?,
        anchorId: String?,
        anchorNickName: String?,
        anchorLevel: Int?,
        viewerLevel: Int?,
        isFollowAnchor: Boolean?,
        liveType: String
    ) {
        // Both roomId and closeMethod must be non-null, or nothing is sent.
        if (roomId == null || closeMethod == null) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("close_method", closeMethod)
            // duration is passed through unchanged; its unit is whatever the caller measured.
            jsonObject.put("duration", duration)
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("live_type", liveType)
            SensorsDataHelper.trackEvent("MiniWindowClose", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports MiniWindowClick with only the room and anchor properties, dropping the event when
     * roomId is null.
     */
    fun miniWindowClick(
        roomId: String?,
        anchorId: String?,
        anchorNickName: String?,
        anchorLevel: Int?,
        viewerLevel: Int?,
        isFollowAnchor: Boolean?,
        liveType: String
    ) {
        if (roomId == null) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("room_id", roomId)
            jsonObject.put("anchor_id", anchorId)
            jsonObject.put("anchor_nick_name", anchorNickName)
            jsonObject.put("anchor_level", anchorLevel)
            jsonObject.put("viewer_level", viewerLevel)
            jsonObject.put("is_follow_anchor", isFollowAnchor)
            jsonObject.put("live_type", liveType)
            SensorsDataHelper.trackEvent("MiniWindowClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
