/*
 * Reports screenshot and screen-recording analytics. Both appScreenShot overloads and
 * contentScreenShot send the same AppScreenShot event. They differ in whether the screen name
 * comes from a SensorPosition or a raw string, and in whether content details are attached.
 * screenshotType turns the long-screenshot flag into the label all three send. screenRecordEnd
 * formats its two timestamps through SensorsDataHelper.formatTime and tags the event with a fresh
 * random id.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

object SensorsLogScreenShot {

    /**
     * APP截屏事件
     *
     * @param screenName 入口
     */
    fun appScreenShot(screenName: SensorPosition, isLongScreenshot: Boolean) {
        try {
            val jsonObject = JSONObject()
            // Sends the position's value, so this overload and the String one produce identical
            // events for the same name.
            jsonObject.put("screen_name", screenName.value)
            jsonObject.put("screenshot_type", screenshotType(isLongScreenshot))
            SensorsDataHelper.trackEvent("AppScreenShot", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * APP截屏事件
     *
     * @param screenName 入口
     */
    fun appScreenShot(screenName: String, isLongScreenshot: Boolean) {
        try {
            val jsonObject = JSONObject()
            // The string is sent as given, for callers that have no SensorPosition.
            jsonObject.put("screen_name", screenName)
            jsonObject.put("screenshot_type", screenshotType(isLongScreenshot))
            SensorsDataHelper.trackEvent("AppScreenShot", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * APP内容截屏事件
     *
     * @param screenName 入口
     */
    fun contentScreenShot(
        screenName: SensorPosition,
        contentId: String?,
        contentType: String?,
        ownerId: String?,
        ownerNickName: String?,
        isLongScreenshot: Boolean
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("screen_name", screenName.value)
            jsonObject.put("content_id", contentId)
            jsonObject.put("content_type", contentType)
            jsonObject.put("owner_id", ownerId)
            jsonObject.put("owner_nick_name", ownerNickName)
            jsonObject.put("screenshot_type", screenshotType(isLongScreenshot))
            // Uses the AppScreenShot event name as well, so content screenshots differ from plain
            // ones only by their content and owner keys.
            SensorsDataHelper.trackEvent("AppScreenShot", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * APP录屏结束事件
     *
     * @param startRecordTime 录屏开始时间
     * @param endRecordTime 录屏结束时间
     * @param endRecordPageName 结束录屏所在页面名称
     */
    fun screenRecordEnd(
        startRecordTime: Long,
        endRecordTime: Long,
        endRecordPageName: SensorPosition,
        contentId: String? = null,
        contentUserId: String? = null
    ) {
        try {
            val jsonObject = JSONObject()
            // Both timestamps go through SensorsDataHelper.formatTime, so the event carries
            // formatted times rather than raw longs.
            jsonObject.put(
                "start_record_time",
                SensorsDataHelper.formatTime(startRecordTime)
            )
            jsonObject.put(
                "end_record_time",
                SensorsDataHelper.formatTime(endRecordTime)
            )
            jsonObject.put("end_record_page_name", endRecordPageName.value)
            // contentId and contentUserId default to null, which leaves their keys out of the
            // event.
            jsonObject.put("content_id", contentId)
            jsonObject.put("content_user_id", contentUserId)
            // A new random UUID is made on every call, so each recording-end event gets its own
            // screen_record_id.
            jsonObject.put("screen_record_id", UUID.randomUUID().toString())
            SensorsDataHelper.trackEvent("AppScreenRecordEnd", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Public helper shared by all three screenshot events: true gives the long-screenshot label
     * and false gives the normal one.
     */
    fun screenshotType(isLongScreenshot: Boolean): String {
        return if (isLongScreenshot) {
            "长截屏"
        } else {
            "普通截屏"
        }
    }
}
