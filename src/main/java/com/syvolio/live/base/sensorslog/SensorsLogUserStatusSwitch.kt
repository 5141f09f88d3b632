/*
 * Reports toggles of in-app settings and system permissions as SwitchButtonClick and
 * SystemAuthSwitch events. Each event carries the enum's display label as name, plus the new
 * is_open state.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogUserStatusSwitch {

    /**
     * The constructor strings are the values sent in the name field, so renaming a constant leaves
     * the data unchanged, but editing its string changes what is reported.
     */
    enum class AppSetting(val buttonName: String) {
        NewMessageNotice("新消息通知"),
        SafeMode("安全模式"),
        PushHideDetail("隐藏通知的具体内容"),
        HideActiveTime("隐藏活跃时间"),
        HideLocation("隐藏位置"),
        NotRecommendToNear("不向附近的人推荐我")
    }

    enum class SystemPermission(val permissionName: String) {
        PhonePermission("电话"),
        StoragePermission("存储"),
        LocationPermission("地理位置"),
        LocationInformation("定位"),
        PushPermission("PUSH")
    }

    fun trackAppSettingSwitch(
        appSetting: AppSetting,
        isOpen: Boolean
    ) {
        try {
            val json = JSONObject()
            json.put("name", appSetting.buttonName)
            json.put("is_open", isOpen)

            SensorsDataHelper.trackEvent("SwitchButtonClick", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackSystemAuthSwitch(
        permission: SystemPermission,
        isOpen: Boolean,
        isRequest: Boolean? = null,
        isFirstRequest: Boolean? = null
    ) {
        try {
            val json = JSONObject()
            json.put("name", permission.permissionName)
            json.put("is_open", isOpen)
            // When left at the default null, is_request and is_first_request are absent from the
            // event rather than sent as false.
            json.put("is_request", isRequest)
            json.put("is_first_request", isFirstRequest)

            SensorsDataHelper.trackEvent("SystemAuthSwitch", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
