/*
 * Sends an UploadAvatar event, using the enums' display strings for upload_method and avatar_type
 * and passing position and source through; on a JSONException the stack trace is printed and the
 * event is not sent.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogUpload {

    enum class UploadMethod(val method: String) {
        Upload("上传"),
        TakePhoto("拍摄")
    }

    enum class AvatarType(val type: String) {
        Image("图片"),
        Video("视频")
    }

    fun trackAvatarUpload(
        uploadMethod: UploadMethod,
        avatarType: AvatarType,
        uploadPosition: String?,
        uploadSource: String? = null
    ) {
        try {
            val json = JSONObject()
            json.put("upload_method", uploadMethod.method)
            json.put("avatar_type", avatarType.type)
            // A null position or source is left out of the event, because JSONObject.put removes
            // the key for a null value.
            json.put("upload_position", uploadPosition)
            json.put("upload_source", uploadSource)

            SensorsDataHelper.trackEvent("UploadAvatar", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
