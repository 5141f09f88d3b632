/*
 * Reports a tap on a user in the notification follower list as a NotifyfollowerClick event,
 * carrying that user's id under follower_userid.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogNotify {

    /**
     * 通知中关注列表-点击用户
     */
    fun notifyFollowerClick(followerUserId: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("follower_userid", followerUserId)
            SensorsDataHelper.trackEvent("NotifyfollowerClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
