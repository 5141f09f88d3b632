/*
 * Collects several groups of values (device checks, A/B trace IDs, the current time, the user's
 * name, rank data and an ID) and hands each group to SensorsDataHelper as super properties, as
 * either a map or a JSONObject. Each setter registers only its own keys, so callers can invoke
 * them independently and in any order. clearSuperProperties removes the user-specific and A/B keys
 * but leaves the device, active-time and nick-name keys registered.
 */
package com.syvolio.live.base.sensorslog

import android.content.Context
import com.syvolio.live.base.abtest.AbTestManager
import com.syvolio.live.base.extension.isAlipayInstalled
import com.syvolio.live.base.extension.isIqiyiInstalled
import com.syvolio.live.base.extension.isWechatInstalled
import com.syvolio.live.base.extension.getSha1
import com.syvolio.live.base.extension.getWifiName
import com.syvolio.live.base.network.AppInfo
import com.syvolio.live.base.utils.DeviceRootUtils
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.profile.model.UserRankModel
import org.json.JSONException
import org.json.JSONObject

object SensorsLogSuperProperties {

    /**
     * The fixed literals sit beside runtime checks for root status, three installed apps and the
     * Wi-Fi name, all read from the given context when this is called.
     */
    fun setDeviceProperties(context: Context) {
        val map = hashMapOf<String, Any?>()
        map["scheme"] = "Finka"
        map["app_package"] = "Finka0a"
        map["packageChannel"] = AppInfo.getPackageChannel()
        map["platformType"] = "Android"
        map["isJailBroken"] = DeviceRootUtils.isRooted()
        map["hadIntalledAlipay"] = context.isAlipayInstalled()
        map["hadIntalledWechat"] = context.isWechatInstalled()
        map["hadIntalledIqiyi"] = context.isIqiyiInstalled()
        map["wifiName"] = context.getWifiName()
        // Only sha1 is skipped when its lookup returns null; other lookups are stored under their
        // key even if null.
        context.getSha1()?.let {
            map["sha1"] = it
        }
        SensorsDataHelper.registerSuperProperties(map)
    }

    fun setAbTestProperties() {
        val map = hashMapOf<String, Any?>()
        map["abTestTraceIdList"] = AbTestManager.getTraceIdList()
        SensorsDataHelper.registerSuperProperties(map)
    }

    /**
     * The timestamp is taken at call time, so it is refreshed only by calling again.
     */
    fun setLatestActiveTime() {
        try {
            val json = JSONObject()
            json.put("latest_active_time", SensorsDataHelper.formatTime(System.currentTimeMillis()))
            SensorsDataHelper.registerSuperPropertyObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun setNickName(nickName: String?) {
        try {
            val json = JSONObject()
            // The fallback applies only to null, not to an empty string; if both names are null,
            // JSONObject.put drops the key and an empty object is registered.
            json.put("nick_name", nickName ?: LocalStore.currentUser.get()?.name)
            SensorsDataHelper.registerSuperPropertyObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only fields that are present go into the map: rank1 and rank2Level must also be non-empty,
     * while the other four need only be non-null. This call does not remove an earlier value for
     * an omitted key; clearSuperProperties does that.
     */
    fun setUserRankProperties(result: UserRankModel) {
        val map = hashMapOf<String, Any?>()
        result.rank1?.let {
            if (it.isNotEmpty()) {
                map["rank1"] = result.rank1
            }
        }
        result.rank2?.let {
            map["rank2"] = result.rank2
        }
        result.rank2Level?.let {
            if (it.isNotEmpty()) {
                map["rank2Level"] = result.rank2Level
            }
        }
        result.vip?.let {
            map["vip"] = result.vip
        }
        result.annualVip?.let {
            map["annualVip"] = result.annualVip
        }

        result.visitorEnable?.let { map.put("visitorEnable", it) }

        SensorsDataHelper.registerSuperProperties(map)
    }

    fun setDigitalAllianceId(id: String) {
        SensorsDataHelper.registerSuperProperties(hashMapOf("digitalAllianceId" to id))
    }

    /**
     * Unregisters the eight keys set by the rank, A/B test and alliance-ID setters; device keys,
     * latest_active_time and nick_name stay.
     */
    fun clearSuperProperties() {
        SensorsDataHelper.unregisterSuperProperty("rank1")
        SensorsDataHelper.unregisterSuperProperty("rank2")
        SensorsDataHelper.unregisterSuperProperty("rank2Level")
        SensorsDataHelper.unregisterSuperProperty("vip")
        SensorsDataHelper.unregisterSuperProperty("annualVip")
        SensorsDataHelper.unregisterSuperProperty("visitorEnable")
        SensorsDataHelper.unregisterSuperProperty("abTestTraceIdList")
        SensorsDataHelper.unregisterSuperProperty("digitalAllianceId")
    }
}
