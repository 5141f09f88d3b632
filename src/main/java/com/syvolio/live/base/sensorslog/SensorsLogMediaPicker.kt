/*
 * Reports media-picker analytics. trackPhotoPickerShow labels the picker mode through
 * pickerTypeLabel, and trackChoosePhoto reduces the chosen media kind to one of two labels before
 * sending. Both build a fresh JSONObject for SensorsDataHelper.trackEvent and print and swallow
 * any JSONException.
 */
package com.syvolio.live.base.sensorslog

import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaType
import org.json.JSONException
import org.json.JSONObject

object SensorsLogMediaPicker {

    fun trackPhotoPickerShow(type: MediaActionType?, position: SensorPosition?) {
        // A null action type sends nothing, while a null position is allowed and is sent as null.
        val pickerType = type ?: return
        try {
            val jsonObject = JSONObject()
            jsonObject.put("show_position", position?.value)
            jsonObject.put("picker_type", pickerTypeLabel(pickerType))
            SensorsDataHelper.trackEvent("PhotoPickerShow", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackChoosePhoto(
        photoQueue: Int?,
        mediaType: String?,
        position: SensorPosition?,
        photoNum: Int,
        photoQueueEnd: Int?
    ) {
        // If queue, media type or position is null, the method returns with no event. photoNum is
        // non-null, and photoQueueEnd may be null.
        val queue = photoQueue ?: return
        val type = mediaType ?: return
        val position = position ?: return
        // Either exact label is kept as it is. Any other string is labelled as video only when
        // MediaType.isMediaType returns true, and as image otherwise.
        val photoType = when (type) {
            "图片" -> "图片"
            "视频" -> "视频"
            else -> if (MediaType.isMediaType(type)) "视频" else "图片"
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("photo_queue", queue)
            jsonObject.put("choose_photo_source", position.value)
            jsonObject.put("photo_type", photoType)
            jsonObject.put("photo_num", photoNum)
            jsonObject.put("photo_queue_end", photoQueueEnd)
            SensorsDataHelper.trackEvent("ChoosePhoto", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun pickerTypeLabel(type: MediaActionType): String {
        // There is no else branch, so this compiles only while these cases cover every
        // MediaActionType. Adding a new type forces a label to be written here.
        return when (type) {
            MediaActionType.TakePhoto -> "仅图片"
            MediaActionType.VideoRecord -> "仅视频"
            MediaActionType.ALL -> "图片和视频"
        }
    }
}
