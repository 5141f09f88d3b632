/*
 * Builds JSON payloads for sign-in events and sends each one through SensorsDataHelper.trackEvent.
 * The events are the verification code result, profile completion, login and OnePass failure. If
 * building a payload throws a JSONException, it is printed and that event is dropped.
 */
package com.syvolio.live.base.sensorslog

import com.syvolio.live.base.extension.DateFormatPattern
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object SensorsLogAccount {

    fun trackGetCodeResult(serviceType: String, isSuccess: Boolean, failReason: String?) {
        try {
            val json = JSONObject().apply {
                put("service_type", serviceType)
                put("is_success", isSuccess)
                // Android's JSONObject.put removes the key when the value is null, so a null
                // failReason leaves fail_reason out instead of sending null.
                put("fail_reason", failReason)
            }
            SensorsDataHelper.trackEvent("GetCodeResult", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackProfileComplete(
        nickName: String,
        birthday: String
    ) {
        try {
            // A fixed locale keeps parsing independent of the device locale; the birthday string
            // must match the YyyyMMdd pattern.
            val simpleDateFormat = SimpleDateFormat(DateFormatPattern.YyyyMMdd.pattern, Locale.CHINA)
            // An unparseable birthday throws, the generic Exception catch below swallows it, and
            // no ProfileComplete event is sent.
            val date = simpleDateFormat.parse(birthday)
            date?.let {
                val json = JSONObject().apply {
                    put("nick_name", nickName)
                    // The date goes back out through formatTime, so the sent value follows the
                    // YyyyMMddHHmmss pattern rather than the input format.
                    put("Birthday", SensorsDataHelper.formatTime(date.time))
                }
                SensorsDataHelper.trackEvent("ProfileComplete", json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackLoginSuccess(loginMethod: String, isSuccess: Boolean, failReason: String?, isProfileComplete: Boolean?) {
        try {
            val json = JSONObject().apply {
                put("login_method", loginMethod)
                put("is_success", isSuccess)
                put("fail_reason", failReason)
                // A null isProfileComplete drops the key, the same way a null fail_reason does.
                put("is_profile_complete", isProfileComplete)
            }
            SensorsDataHelper.trackEvent("LoginSuccess", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackOnePassFail(failReason: String?, sensorProcessType: String) {
        try {
            val json = JSONObject().apply {
                put("fail_reason", failReason)
                put("process_type", sensorProcessType)
            }
            SensorsDataHelper.trackEvent("OnePassFail", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
