/*
 * Sends chat events for entering a chat and for sending a message, through
 * SensorsDataHelper.trackEvent. Both start the JSON with SensorsLogMatch.putMatchProperties and
 * then add chat fields, so the order of the puts decides which value wins when key names repeat.
 */
package com.syvolio.live.base.sensorslog

import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.profile.model.User
import org.json.JSONException
import org.json.JSONObject

object SensorsLogChat {

    fun trackEnterChat(
        messageGetId: String,
        chatType: String,
        relationship: String,
        enterChatPosition: String?,
        enterChatSource: String?,
        feedId: String?,
        matchTrackParams: Map<String, Any>?,
        operationScene: SensorScene?
    ) {
        try {
            val json = JSONObject().apply {
                // Match properties go in first. Each later put with the same key replaces what was
                // there, and a null argument removes the key.
                SensorsLogMatch.putMatchProperties(this, matchTrackParams)

                put("messageget_id", messageGetId)
                put("chat_type", chatType)
                put("enter_chat_position", enterChatPosition)
                put("operation_scene", operationScene?.value)

                put("relationship", relationship)
                put("enter_chat_source", enterChatSource)
                put("feed_id", feedId)
            }
            SensorsDataHelper.trackEvent("EnterChat", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackSendMessage(
        messageGetId: String,
        relationship: String,
        messageType: String,
        chatType: String,
        enterChatPosition: String,
        isSuccess: Boolean,
        failReason: String?,
        matchTrackParams: Map<String, Any>?,
        operationScene: SensorScene?,
        matchedMessage: String?
    ) {

        try {
            val json = JSONObject().apply {
                SensorsLogMatch.putMatchProperties(this, matchTrackParams)

                put("messageget_id", messageGetId)
                // Here the enterChatPosition argument is reported as send_message_position, not as
                // enter_chat_position.
                put("send_message_position", enterChatPosition)

                // relationship and chat_type are written only when matchTrackParams is null or
                // holds no non-null value under that key. That way, anything putMatchProperties
                // wrote for those two keys is not overwritten.
                if (matchTrackParams?.get("relationship") == null) {
                    put("relationship", relationship)
                }
                if (matchTrackParams?.get("chat_type") == null) {
                    put("chat_type", chatType)
                }
                put("message_type", messageType)
                put("operation_scene", operationScene?.value)
                put("is_success", isSuccess)
                put("fail_reason", failReason)
                val user: User? = LocalStore.currentUser.get()
                // unique_id joins the current user's id and messageGetId into one string; for
                // example, user id u1 and message id m9 give u1m9.
                put("unique_id", user?.userId() + messageGetId)

                put("matched_message", matchedMessage)
            }
            SensorsDataHelper.trackEvent("SendMessage", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
