/*
 * Sends analytics through the AppLog SDK. initSdk sets it up and starts it with the package
 * channel, an encryptor, a reporting domain, A/B testing and automatic tracking. The other methods
 * pass user ids, header fields, profile properties and events to AppLog. Every forwarding method
 * checks LocalStore.isTrackEnabled() at call time, so calls made while tracking is off are
 * dropped, not queued. Only getAbParam skips that check.
 */
package com.syvolio.live.base.track.datafinder

import android.content.Context
import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.mpaas.IEncryptor
import com.syvolio.live.base.network.AppInfo
import com.syvolio.live.base.track.EventTrackInterface
import com.syvolio.live.base.utils.storage.LocalStore
import java.util.HashMap
import org.json.JSONObject

object DataFinderEventTrack : EventTrackInterface {

    fun initSdk(context: Context) {
        val initConfig = InitConfig("YOUR_APP_ID", AppInfo.getPackageChannel())
        // Upload payloads are encrypted by passing each byte array and its int argument straight
        // to EncryptorUtil.encrypt.
        initConfig.setEncryptor(IEncryptor { bytes, i -> EncryptorUtil.encrypt(bytes, i) })
        initConfig.setUriConfig(
            UriConfig.createByDomain(
                "https://datarangers.example",
                null
            )
        )
        initConfig.setAbEnable(true)
        initConfig.setAutoTrackEnabled(true)
        AppLog.init(context, initConfig)
    }

    fun setUserUniqueId(userId: String?) {
        if (LocalStore.isTrackEnabled()) {
            AppLog.setUserUniqueID(userId)
        }
    }

    /**
     * Stores the map as AppLog header info; no event is sent here.
     */
    fun reportMap(map: HashMap<String, Any?>) {
        if (LocalStore.isTrackEnabled()) {
            AppLog.setHeaderInfo(map)
        }
    }

    /**
     * Removes the header field named key, such as one set through reportMap; no event is sent.
     */
    fun reportEvent(key: String) {
        if (LocalStore.isTrackEnabled()) {
            AppLog.removeHeaderInfo(key)
        }
    }

    /**
     * profileSet writes the properties to the user profile instead of logging an event.
     */
    fun reportProperties(properties: JSONObject) {
        if (LocalStore.isTrackEnabled()) {
            AppLog.profileSet(properties)
        }
    }

    fun reportEventWithProperties(eventName: String, properties: JSONObject) {
        if (LocalStore.isTrackEnabled()) {
            // 写入日志
            Log.d(
                "SensorsDataHelper",
                "DataFinder " + "\n" +
                        "track: 上报事件: $eventName" + " \n" +
                        "track: 上报参数: $properties" + " \n " + ""
            )

            AppLog.onEventV3(eventName, properties)
        }
    }

    /**
     * Reads an A/B parameter whether or not tracking is enabled; the result is nullable even
     * though defaultValue is T.
     */
    fun <T> getAbParam(abParam: String, defaultValue: T): T? {
        return AppLog.getAbConfig(abParam, defaultValue)
    }
}
