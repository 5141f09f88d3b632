package com.syvolio.live.base.sensorslog

import com.syvolio.live.base.network.NetworkClient
import okhttp3.Request
import java.io.IOException
import kotlin.concurrent.thread

object SponsorViewReport {
    fun report(url: String?) {
        // A null or empty url returns without starting a thread. A blank but non-empty url still
        // proceeds.
        if (url == null || url.isEmpty()) {
            return
        }
        // Each call starts a new thread so the blocking execute() stays off the caller's thread.
        // Only IOException and IllegalArgumentException are caught, and the response is closed unused.
        thread {
            val okHttpClient = NetworkClient.httpClient()
            try {
                val request = Request.Builder().url(url).build()
                okHttpClient.newCall(request).execute().close()
            } catch (e: IOException) {
                //ignore this, do nothing
            } catch (e: IllegalArgumentException) {
                //ignore this, do nothing
            }
        }
    }
}
