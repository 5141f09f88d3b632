/*
 * Reports a page view as an AppViewScreen event, with the SensorPosition value as screen_name.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

/**
 * APP浏览页面
 */
object SensorsLogAppViewScreen {

    fun trackAppViewScreen(screenName: SensorPosition, title: String? = null) {
        try {
            val json = JSONObject().apply {
                put("screen_name", screenName.value)
                // A null title, which is the default, leaves the key out.
                put("title", title)
            }
            SensorsDataHelper.trackEvent("AppViewScreen", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
