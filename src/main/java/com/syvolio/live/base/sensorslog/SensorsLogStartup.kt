/*
 * Reports splash-screen analytics: whether a startup page was shown and how quickly, taps on the
 * skip button and on the page itself, and completion of home startup. Each function needs a
 * startupId and returns without sending when it is null. Otherwise it sends startup_type and
 * startup_id, plus any extra fields, through SensorsDataHelper.trackEvent.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogStartup {


    /**
     * 启动页露出上报
     *
     * @param startupType  启动页类型
     * @param startupId 曝光的启动页id
     * @param isSuccess 是否成功
     * @param failReason 失败原因
     * @param launchDuration 从进入启动页到产生曝光事件的时长
     */
    fun startupShow(
        startupType: String,
        startupId: String?,
        isSuccess: Boolean,
        failReason: String?,
        launchDuration: Float,
        errorMessage: String? = null,
        errorDetailCode: String? = null
    ) {
        // The elvis return ends the call before any JSON is built when startupId is null; the same
        // guard opens each function below.
        startupId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("startup_type", startupType)
            jsonObject.put("startup_id", startupId)
            jsonObject.put("is_success", isSuccess)
            jsonObject.put("fail_reason", failReason)
            // Unlike the other keys, launchDuration is camelCase; the float is sent exactly as
            // passed.
            jsonObject.put("launchDuration", launchDuration)
            // errorMessage and errorDetailCode default to null and so are left out unless the
            // caller supplies them.
            jsonObject.put("error_message", errorMessage)
            jsonObject.put("error_detail_code", errorDetailCode)
            SensorsDataHelper.trackEvent("StartupShow", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 跳过按钮点击事件
     *
     * @param startupType 启动页类型
     * @param startupId 点击的启动窗口id
     */
    fun skipClick(startupType: String, startupId: String?) {
        startupId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("startup_type", startupType)
            jsonObject.put("startup_id", startupId)
            SensorsDataHelper.trackEvent("SkipClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 启动窗口点击事件
     *
     * @param startupType 启动页类型
     * @param startupId 点击的启动窗口id
     */
    fun startupClick(startupType: String, startupId: String?) {
        // Sends the same two keys as skipClick; only the event name differs.
        startupId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("startup_type", startupType)
            jsonObject.put("startup_id", startupId)
            SensorsDataHelper.trackEvent("StartupClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * 首页启动完成度上报
     *
     * @param startupType 启动页类型
     * @param startupId 启动采样id
     */
    fun startupCompleteDisplay(startupType: String, startupId: String?) {
        // Here startupId is documented as a sampling id, but it is guarded and sent exactly as in
        // the other startup events.
        startupId ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("startup_type", startupType)
            jsonObject.put("startup_id", startupId)
            SensorsDataHelper.trackEvent("StartupCompleteDisplay", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
