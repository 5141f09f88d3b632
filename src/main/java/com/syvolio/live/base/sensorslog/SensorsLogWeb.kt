/*
 * Sends a WebViewLoad event for one stage of a page load, carrying the caller's trackId, both URLs
 * and the LoadType's display string as operation_type.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogWeb {

    enum class LoadType(val type: String) {
        LoadStart("开始加载"),
        LoadRedirect("重定向"),
        LoadFinished("加载完成"),
        LoadError("加载失败")
    }

    fun trackWebViewLoad(
        trackId: String,
        originalUrl: String?,
        targetUrl: String?,
        operationType: LoadType,
        failReason: String? = null
    ) {
        try {
            val json = JSONObject()
            json.put("track_id", trackId)
            json.put("original_url", originalUrl)
            json.put("target_url", targetUrl)
            json.put("operation_type", operationType.type)
            // failReason defaults to null, which leaves fail_reason out of the JSON, as happens
            // with either URL when it is null.
            json.put("fail_reason", failReason)

            SensorsDataHelper.trackEvent("WebViewLoad", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
