/*
 * Wraps DataFinderEventTrack in one object that every SensorsLog tracker calls. initSensors must
 * run first: it starts the SDK, sets the device super properties and binds the stored user. After
 * that, events flow through trackEvent, and resetSensors and bindUserId change the user id the SDK
 * attaches.
 */
package com.syvolio.live.base.sensorslog

import android.content.Context
import com.syvolio.live.base.extension.DateFormatPattern
import com.syvolio.live.base.extension.formatDate
import com.syvolio.live.base.track.datafinder.DataFinderEventTrack
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.profile.model.User
import java.util.HashMap
import org.json.JSONObject

object SensorsDataHelper {

    fun initSensors(context: Context?) {
        // A null context skips initialisation entirely, so the SDK is never started.
        context?.let {
            DataFinderEventTrack.initSdk(it)

            //神策管理超级属性
            SensorsLogSuperProperties.setDeviceProperties(it)
            SensorsLogSuperProperties.setNickName(null)

            bindUserId()
        }
    }

    fun resetSensors() {
        DataFinderEventTrack.setUserUniqueId(null)
    }

    fun registerSuperProperties(map: HashMap<String, Any?>) {
        DataFinderEventTrack.reportMap(map)
    }

    fun unregisterSuperProperty(key: String) {
        DataFinderEventTrack.reportEvent(key)
    }

    fun registerSuperPropertyObject(properties: JSONObject) {
        DataFinderEventTrack.reportProperties(properties)
    }

    fun bindUserId() {
        // 仅在 userId 非空时绑定
        val user: User? = LocalStore.currentUser.get()
        val userId = user?.userId()
        // A null or empty id leaves any previously bound id in place; resetSensors is what clears
        // it.
        if (!userId.isNullOrEmpty()) {
            DataFinderEventTrack.setUserUniqueId(userId)
        }
    }

    fun trackEvent(eventName: String, properties: JSONObject) {
        DataFinderEventTrack.reportEventWithProperties(eventName, properties)
    }

    /**
     * SensorsLogAccount uses this to render a parsed birthday.
     */
    fun formatTime(timestamp: Long): String {
        return timestamp.formatDate(DateFormatPattern.YyyyMMddHHmmss)
    }
}
