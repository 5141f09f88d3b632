/*
 * Reports drawer-settings analytics: showing the settings page and a successful logout. Both send
 * a JSONObject through SensorsDataHelper.trackEvent, turning their enum or flag arguments into
 * fixed label strings.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogOpenDrawer {

    /**
     * value is the label sent as logout_method; there is one label for user-initiated logout and
     * one for passive logout.
     */
    enum class EventTrackLogoutMethod(val value: String) {
        ActiveLogout("主动登出"),
        PassiveLogout("被动登出")
    }

    /**
     * 展示抽屉设置页面
     *
     * @param operationSource 入口
     * @param isSwipe 是否为划动
     */
    fun showDrawerSettingPage(operationSource: SensorPosition, isSwipe: Boolean) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("operation_source", operationSource.value)
            // operation_type takes the swipe label when isSwipe is true and the click label
            // otherwise, so the event always has one of the two.
            jsonObject.put(
                "operation_type", if (isSwipe) {
                    "划动"
                } else {
                    "点击"
                }
            )
            SensorsDataHelper.trackEvent("ShowDrawerSettingPage", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun logoutSuccess(method: EventTrackLogoutMethod) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("logout_method", method.value)
            SensorsDataHelper.trackEvent("LogoutSuccess", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
