/*
 * Records app open and quit events to SensorsDataHelper and turns deep-link URIs into page
 * positions. logOpenApp and logQuitApp share one flag, so OpenApp is sent once and cannot be sent
 * again until a QuitApp with a non-null position resets it. Each event is built as a JSONObject,
 * with the current live-show state read from FKLiveMiniWindowUtil. parsePosition is a pure mapping
 * that callers can use to get a position for these events.
 */
package com.syvolio.live.base.sensorslog

import android.app.Activity
import android.net.Uri

import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.durationSince
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.liveshow.miniwindow.FKLiveMiniWindowUtil

import org.json.JSONException
import org.json.JSONObject

object SensorsAppLifeCycleLog {
    enum class OpenAppType(val value: String) {
        ColdStart("冷启动"),
        HotStart("热启动")
    }

    enum class LiveShowState(val value: String) {
        LiveRoomRunning("直播间运行中"),
        MiniLiveShowSoundOpen("直播小窗开启声音开"),
        MiniLiveShowSoundClose("直播小窗开启声音关"),
        LiveBroadcastIsOver("直播已结束");
    }

    enum class OpenAppSource(val value: String) {
        DirectStart("直接启动"),
        PushStart("Push");
    }

    // Guards against logging OpenApp again until a QuitApp has been logged
    private var openAppLogged = false

    /**
     * Nullable arguments put as null are dropped from the JSON by org.json, so absent push details
     * do not appear as keys.
     */
    fun logOpenApp(
        activity: Activity?,
        openAppType: OpenAppType,
        position: SensorPosition? = null,
        openAppSource: OpenAppSource,
        pushType: String? = null,
        pushId: String? = null,
        sender: String? = null,
        textId: Int? = null
    ) {
        if (openAppLogged) {
            return
        }

        // The flag is set before the try, so a JSONException still blocks further OpenApp events
        // until the next quit.
        openAppLogged = true

        try {
            // Elapsed time since FKBaseActivity last recorded entering the background.
            val backgroundTime = durationSince(FKBaseActivity.getEnterBackgroundTime())
            val liveShowState: LiveShowState? =
                FKLiveMiniWindowUtil.getLiveShowState(activity)
            val jsonObject = JSONObject()
            jsonObject.put("openapp_type", openAppType.value)
            jsonObject.put("backgroud_time", backgroundTime)
            jsonObject.put("openapp_view_name", position?.value)
            jsonObject.put("openapp_condition", liveShowState?.value)
            jsonObject.put("openapp_source", openAppSource.value)
            jsonObject.put("openapp_push_type", pushType)
            // A missing guid is written as an empty string, so this key is always present, unlike
            // receiver.
            jsonObject.put("guid", LocalStore.guid.get() ?: "")
            jsonObject.put("push_id", pushId)
            jsonObject.put("sender", sender)
            jsonObject.put("receiver", LocalStore.currentUser.get()?.userId())
            jsonObject.put("text_id", textId)
            SensorsDataHelper.trackEvent("OpenApp", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * With a null position nothing is logged and the open flag stays set, so a later logOpenApp
     * remains suppressed.
     */
    fun logQuitApp(activity: Activity?, position: SensorPosition?) {
        if (position != null) {
            openAppLogged = false
            try {
                val liveShowState: LiveShowState? =
                    FKLiveMiniWindowUtil.getLiveShowState(activity)
                val jsonObject = JSONObject()
                jsonObject.put("quitapp_view_name", position.value)
                jsonObject.put("quitapp_condition", liveShowState?.value)
                SensorsDataHelper.trackEvent("QuitApp", jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Matches on the URI host first. For a notify URI it checks path segments in the order follow,
     * dynamic, praise, so a path containing both dynamic and praise yields NotifyMention. Any
     * other host returns null.
     */
    fun parsePosition(uri: Uri): SensorPosition? {
        val paths = uri.pathSegments
        return when (uri.host) {
            "message" -> SensorPosition.Message
            "live" -> SensorPosition.LiveShowRoom
            "notify" -> when {
                paths.contains("follow") -> SensorPosition.NotifyAloha
                paths.contains("dynamic") -> SensorPosition.NotifyMention
                paths.contains("praise") -> SensorPosition.NotifyGetLike
                else -> null
            }
            else -> null
        }
    }
}
