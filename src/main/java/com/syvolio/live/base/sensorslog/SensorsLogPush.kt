/*
 * Reports push-notification analytics: a change in the device's system push setting, and the vivo
 * push state. Each function puts its arguments into a JSONObject and hands it to
 * SensorsDataHelper.trackEvent.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogPush {

    /**
     * 设备push开关状态切换上报
     * @param pushStatus 当前系统push状态
     */
    fun pushStatusSwitch(guid: String?, pushStatus: String) {
        try {
            val jsonObject = JSONObject()
            // A null guid removes the guid key rather than sending null.
            jsonObject.put("guid", guid)
            jsonObject.put("push_status", pushStatus)
            SensorsDataHelper.trackEvent("PushStatusSwitch", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 上报vivo push状态
     */
    fun vivoPushStatus(
        guid: String?,
        pushToken: String?,
        changeStatus: Int,
        turnOn: Boolean
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("guid", guid)
            jsonObject.put("push_token", pushToken)
            // changeStatus and turnOn are non-null and always sent, while guid and pushToken drop
            // out of the event when null.
            jsonObject.put("vivo_push_change_status", changeStatus)
            jsonObject.put("vivo_push_turn_on", turnOn)
            SensorsDataHelper.trackEvent("VivoPushStatus", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
