/*
 * Builds a ShowMatchedCard payload from its arguments, keeping only the position's value, and
 * passes it to SensorsDataHelper.trackEvent, printing any JSONException instead of throwing it.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogMatchSuccess {

    fun trackShowMatchedCard(isPositive: Boolean?, uniqueId: String, position: SensorPosition?) {
        try {
            val eventPayload = JSONObject()
            eventPayload.put("is_positive", isPositive)
            eventPayload.put("unique_id", uniqueId)
            eventPayload.put("show_position", position?.value)
            SensorsDataHelper.trackEvent("ShowMatchedCard", eventPayload)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
