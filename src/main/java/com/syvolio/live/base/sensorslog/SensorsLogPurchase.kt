/*
 * Reports a tap on a recharge entrance as a RechargeClick event naming that entrance.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogPurchase {

    /**
     * 点击 充值入口，进入充值页面Event
     */
    fun rechargeClick(rechargeEntrance: String) {
        try {
            val jsonObject = JSONObject()
            // The escaped dollar stops Kotlin from treating is_first_time as a string template, so
            // the key is sent with a literal leading dollar sign; its value is always true.
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("recharge_entrance", rechargeEntrance)
            SensorsDataHelper.trackEvent("RechargeClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
