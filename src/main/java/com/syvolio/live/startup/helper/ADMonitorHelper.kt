/*
 * Builds an ad click-tracker URL by filling placeholder macros in a monitor URL template, then
 * sends it as one GET request. requestADMonitorTrackers calls buildClickTrackerUrl, which applies
 * replaceUrlParam once per macro. The finished URL goes out through the shared NetworkClient on a
 * new background thread, and the response is only logged.
 */
package com.syvolio.live.startup.helper

import android.util.Log
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.storage.LocalStore
import java.io.IOException
import java.net.URLEncoder
import kotlin.concurrent.thread
import okhttp3.Request

fun buildClickTrackerUrl(adsId: String?, adMonitorUrl: String?, position : SensorPosition) : String? {
    Log.d(
      "SplashAdGenerator ",
      "click_trackers id:  $adsId  urlMap $adMonitorUrl  }"
    )
  // If either input is null or empty, this returns null, and requestADMonitorTrackers then sends
  // nothing.
  if (adsId.isNullOrEmpty() || adMonitorUrl.isNullOrEmpty()) {
    return null
  }
  val constantsResult = LocalStore.constantsResult.get()
  // Each macro is replaced everywhere it appears, in turn. For example, with position Feed and
  // adsId "a1", "t?loc=__LOC__&id=__REQUESTID__" becomes "t?loc=feed&id=a1". Any position other
  // than Feed gives "splash".
  var inlineCompletedUrl: String = adMonitorUrl
  // Fill the tracker macros in the monitor URL
  mapOf(
    "__OS__" to "0",
    "__IP__" to (constantsResult?.clientIp),
    "__APP__" to URLEncoder.encode("ExampleApp", "utf-8"),
    "__ANAME__" to URLEncoder.encode("ExampleApp", "utf-8"),
    "__REQUESTID__" to adsId,
    "__LOC__" to if (position == SensorPosition.Feed) "feed" else "splash"
    )
    .forEach { (key, value) -> inlineCompletedUrl = replaceUrlParam(inlineCompletedUrl, key, value) }
  Log.d(
    "SplashAdGenerator ",
    "click_trackers link:  $inlineCompletedUrl  "
  )
    return inlineCompletedUrl
}

fun requestADMonitorTrackers(
    adsId: String?,
    adMonitorUrl: String?,
    position: SensorPosition
) {
    val adMonitorUrl = buildClickTrackerUrl(adsId, adMonitorUrl, position)
    // Only URLs beginning with "http" are requested. execute() blocks, so the call runs on its own
    // thread. IOException and IllegalArgumentException are caught there.
    if (!adMonitorUrl.isNullOrEmpty() && adMonitorUrl.startsWith("http")) {
        thread {
            try {
                val request = Request.Builder().url(adMonitorUrl).build()
                val msg = NetworkClient.httpClient().newCall(request).execute()
                // The body is read only so it can be logged; the response status is not checked.
                val json = msg.body?.string()
                Log.d(
                    "SplashAdGenerator ",
                    "click_trackers json:  $json  adMonitorUrl $adMonitorUrl "
                )
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Returns url unchanged when value is null or empty or when key is absent, so a missing client IP
 * leaves the "__IP__" text in place. Otherwise String.replace swaps every occurrence.
 */
fun replaceUrlParam(url: String, key: String, value: String?): String {
  return if (value.isNullOrEmpty() || !url.contains(key)) {
    url
  } else {
    url.replace(key, value)
  }
}
