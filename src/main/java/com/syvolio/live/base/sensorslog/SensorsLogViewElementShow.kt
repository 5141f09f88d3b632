/*
 * Trackable on-screen elements; calling show on an entry sends a ViewElementShow event through
 * SensorsDataHelper, with the entry's name as element_name.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogViewElementShow {
    enum class ViewElementShow(val elementName: String) {
        LiveHourListEnter("小时榜");

        fun show() {
            try {
                val json = JSONObject()
                json.put("element_name", this.elementName)

                SensorsDataHelper.trackEvent("ViewElementShow", json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
