/*
 * Reports the visitor feature as seven events: entrance clicks, purchase clicks and popups, list
 * open and exit, and views or taps on a single visitor. Each method builds a JSONObject from its
 * arguments and passes it with a fixed event name to SensorsDataHelper.trackEvent. On a
 * JSONException the stack trace is printed and that event is not sent.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogVisitors {

    /**
     * A null operationPosition or entranceContent leaves that key out of the event, because
     * JSONObject.put removes a key whose value is null.
     */
    fun trackMyVisitorClick(isPurchased: Boolean, operationPosition: String?, entranceContent: String?) {
        try {
            val json = JSONObject()
            json.put("is_purchased", isPurchased)
            json.put("operation_position", operationPosition)
            json.put("entrance_content", entranceContent)

            SensorsDataHelper.trackEvent("MyVisitorClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackPurchaseVisitorClick(isPurchased: Boolean, purchaseType: String) {
        try {
            val json = JSONObject()
            json.put("is_purchased", isPurchased)
            json.put("purchase_type", purchaseType)

            SensorsDataHelper.trackEvent("PurchaseVisitorClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackPurchaseVisitorPopup(isPurchased: Boolean, operationSource: String?) {
        try {
            val json = JSONObject()
            json.put("is_purchased", isPurchased)
            json.put("operation_source", operationSource)

            SensorsDataHelper.trackEvent("PurchaseVisitorPopup", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * This shares the visit_me_often and viewget_userid keys with trackClickMyVisitorItem. Only
     * this method also sends unique_id and accepts a null user ID, which then drops the key.
     */
    fun trackViewVisitor(visitMeOften: Boolean, viewGetUserId: String? , uniqueId: String?) {
        try {
            val json = JSONObject()
            json.put("visit_me_often", visitMeOften)
            json.put("viewget_userid", viewGetUserId)
            json.put("unique_id", uniqueId)

            SensorsDataHelper.trackEvent("ViewVisitor", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The count is sent exactly as given, including zero.
     */
    fun trackMyVisitorListView(visitorCount: Int) {
        try {
            val json = JSONObject()
            json.put("visitor_count", visitorCount)

            SensorsDataHelper.trackEvent("MyVisitorListView", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Both numbers are sent as the raw Ints passed in; no unit conversion is done here, so the
     * caller sets the meaning of duration.
     */
    fun trackMyVisitorListExit(visitorViewCount: Int, duration: Int) {
        try {
            val json = JSONObject()
            json.put("visitor_view_count", visitorViewCount)
            json.put("duration", duration)
            SensorsDataHelper.trackEvent("MyVisitorListExit", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackClickMyVisitorItem(visitMeOften: Boolean, viewGetUserId: String) {
        try {
            val json = JSONObject()
            json.put("visit_me_often", visitMeOften)
            json.put("viewget_userid", viewGetUserId)

            SensorsDataHelper.trackEvent("ClickMyVisitorItem", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
