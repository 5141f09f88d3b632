package com.syvolio.live.base.sensorslog

import com.syvolio.live.profile.model.User
import org.json.JSONException
import org.json.JSONObject

object SensorsLogMatch {

    /**
     * Where in a live room a follow (aloha) started. value is the label sent as
     * aloha_get_position.
     */
    enum class AlohaGetPosition(val value: String) {
        Connection("连麦"),
        Comment("评论区")
    }

    /**
     * Copies the recommendation's tracking properties (a match's recommendContext, a message's
     * track params) into an event. Callers put their own keys afterwards, so theirs win. Nested
     * maps and lists become JSON objects and arrays; a null value leaves its key out.
     */
    fun putMatchProperties(json: JSONObject, matchProperties: Map<String, Any?>?) {
        matchProperties?.forEach { (key, value) ->
            json.put(key, value?.let { JSONObject.wrap(it) })
        }
    }

    /**
     * Nope (pass) on a user, by click or swipe.
     */
    fun trackAction(
        userId: String,
        method: String,
        position: SensorPosition,
        source: SensorPosition?,
        recommendContext: Map<String, Any?>?,
        user: User?,
        scene: SensorScene?
    ) {
        try {
            val json = JSONObject()
            putMatchProperties(json, recommendContext)
            json.put("nopeget_userid", userId)
            json.put("operation_method", method)
            json.put("operation_position", position.value)
            json.put("operation_source", source?.value)
            json.put("operation_scene", scene?.value)
            putUserProperties(json, user)
            SensorsDataHelper.trackEvent("Nope", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Follow (aloha) of a user, by click or swipe. alohaGetPosition is set only for follows that
     * start in a live room.
     */
    fun trackFollowAction(
        userId: String,
        method: String,
        position: SensorPosition,
        source: SensorPosition?,
        alohaGetPosition: AlohaGetPosition?,
        recommendContext: Map<String, Any?>?,
        user: User?,
        scene: SensorScene?
    ) {
        try {
            val json = JSONObject()
            putMatchProperties(json, recommendContext)
            json.put("alohaget_userid", userId)
            json.put("operation_method", method)
            json.put("operation_position", position.value)
            json.put("operation_source", source?.value)
            json.put("aloha_get_position", alohaGetPosition?.value)
            json.put("operation_scene", scene?.value)
            putUserProperties(json, user)
            SensorsDataHelper.trackEvent("Aloha", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The match page could not show cards; message is the server's maintenance text, if any.
     */
    fun trackFault(reason: String, message: String?) {
        try {
            val json = JSONObject()
            json.put("fault_reason", reason)
            json.put("fault_message", message)
            SensorsDataHelper.trackEvent("MatchFault", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * With no user model (e.g. from a chat), only the id sent by the caller identifies the user.
     */
    private fun putUserProperties(json: JSONObject, user: User?) {
        user ?: return
        json.put("relationship", user.relationship)
        // The other side already follows: this follow makes a match.
        json.put("is_aloha_get", user.alohaGet)
        json.put("is_vip", user.vip)
    }
}
