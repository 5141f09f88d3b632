/*
 * Reports profile and feed-thumbnail analytics. viewProfile merges the match properties from
 * SensorsLogMatch with the profile's own keys, and compares the viewed id with the stored current
 * user. thumbnailClick copies its arguments straight into the event. Both send through
 * SensorsDataHelper.trackEvent and print a JSONException rather than rethrow it.
 */
package com.syvolio.live.base.sensorslog

import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.profile.model.User
import org.json.JSONException
import org.json.JSONObject

object SensorsLogProfile {

    /**
     * 查看个人空间
     *
     * @param viewGetUserId 被看资料的userId
     * @param position 入口位置
     * @param scene 操作页面
     */
    fun viewProfile(
        viewGetUserId: String,
        position: SensorPosition,
        sourcePosition: SensorPosition?,
        scene: SensorScene?,
        feedId: String?,
        extras: Map<String, Any>?
    ) {
        try {
            val jsonObject = JSONObject()
            // Runs first, so the keys written below replace any same-named keys it may add from
            // extras.
            SensorsLogMatch.putMatchProperties(jsonObject, extras)
            jsonObject.put("viewget_userid", viewGetUserId)
            jsonObject.put("operation_position", position.value)
            // A null sourcePosition or scene resolves to null through ?.value, which removes that
            // key instead of sending null.
            jsonObject.put("operation_source", sourcePosition?.value)
            jsonObject.put("operation_scene", scene?.value)
            jsonObject.put("feed_id", feedId)
            // unique_id is true only when a current user is stored and its userId() equals
            // viewGetUserId, for example when viewing one's own profile. With no stored user, the
            // comparison is null against the id, which is false.
            val user = LocalStore.currentUser.get() as User?
            jsonObject.put("unique_id", user?.userId() == viewGetUserId)
            SensorsDataHelper.trackEvent("ViewProfile", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Feed Thumbnail 点击事件
     */
    fun thumbnailClick(
        authorId: String,
        feedId: String,
        feedType: String,
        hashtagName: String?,
        uniqueId: String,
        clickFeedPosition: SensorPosition?,
        clickFeedSource: SensorPosition?
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("author_id", authorId)
            jsonObject.put("feed_id", feedId)
            jsonObject.put("feed_type", feedType)
            jsonObject.put("hashtag_name", hashtagName)
            // Here unique_id is whatever string the caller passes, unlike the boolean that
            // viewProfile computes.
            jsonObject.put("unique_id", uniqueId)
            jsonObject.put("click_feed_position", clickFeedPosition?.value)
            jsonObject.put("click_feed_source", clickFeedSource?.value)
            SensorsDataHelper.trackEvent("ThumbnailClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
