/*
 * Reports nearby-page analytics: opening a user's mini profile card, how many nearby users were
 * shown, and a photo tap by a non-VIP user. Each call builds a JSONObject with one or two keys and
 * sends it through SensorsDataHelper.trackEvent.
 */
package com.syvolio.live.base.sensorslog

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

object SensorsLogNearby {

    /**
     * 弹出附近对方卡片页面
     */
    fun viewMiniProfile(toUserId: String, coverNum: Int?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("viewget_userid", toUserId)
            // A null coverNum removes the cover_num key, so the event then carries only the user
            // id.
            jsonObject.put("cover_num", coverNum)
            SensorsDataHelper.trackEvent("NearbyViewMiniProfile", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 展示附近用户
     */
    fun viewUserCount(count: Int) {
        // Writes the count to Logcat under the NearbyPage tag before tracking, whether or not the
        // event is later built.
        Log.i("NearbyPage", "viewUserCount ==== $count")
        try {
            val jsonObject = JSONObject()
            jsonObject.put("view_count", count)
            SensorsDataHelper.trackEvent("NearbyViewCount", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 非会员点击附近照片
     */
    fun photoClickNonVip(index: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("current_index", index)
            SensorsDataHelper.trackEvent("NearbyPhotoClickNonVIP", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
