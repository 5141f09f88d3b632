/*
 * Sends VIP icon, purchase card and purchase button events, each tagged with a SensorPosition
 * value. Purchase-type clicks also carry the pay type name, a worded duration and the subscription
 * flag.
 */
package com.syvolio.live.base.sensorslog

import com.syvolio.live.base.extension.toChineseNumber
import com.syvolio.live.vip.layout.PayType
import org.json.JSONException
import org.json.JSONObject

object SensorsLogVip {

    fun trackVipIconClick(operationPosition: SensorPosition) {
        try {
            val json = JSONObject()
            json.put("operation_position", operationPosition.value)
            SensorsDataHelper.trackEvent("VIPiconClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackVipPurchaseCardView(operationSource: SensorPosition) {
        try {
            val json = JSONObject()
            json.put("operation_source", operationSource.value)
            SensorsDataHelper.trackEvent("VIPPurchaseCardViewScreen", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackVipPurchaseTypeClick(operationSource: SensorPosition, payType: PayType, months: Int, isSubscribe: Boolean) {
        try {
            val json = JSONObject()
            json.put("operation_source", operationSource.value)
            json.put("purchase_type", payType.typeName)
            json.put("VIP_type", formatVipDuration(months))
            json.put("is_subscribe", isSubscribe)
            SensorsDataHelper.trackEvent("VIPPurchaseTypeButtonClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Whole years are worded in years and anything else in months. For example, 24 gives
     * toChineseNumber of 2 plus the year suffix, while 18 gives toChineseNumber of 18 plus the
     * month suffix. Zero also passes the modulo test, so 0 takes the year branch.
     */
    fun formatVipDuration(months: Int): String {
        return if (months % 12 == 0) {
            "${(months / 12).toChineseNumber()}年"
        } else {
            "${months.toChineseNumber()}个月"
        }
    }

    /**
     * Unlike the other trackers here, the button name is a free string from the caller rather than
     * an enum value.
     */
    fun trackVipPriceClick(priceName: String) {
        try {
            val json = JSONObject()
            json.put("button_name", priceName)

            SensorsDataHelper.trackEvent("VIPPurchaseForClientPriceButtonClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
