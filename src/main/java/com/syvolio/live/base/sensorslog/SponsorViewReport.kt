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
        // Only IOException is caught, and the response is not used.
        thread {
            val request = Request.Builder().url(url).build()

            val okHttpClient = NetworkClient.httpClient()
            try {
                okHttpClient.newCall(request).execute()
            } catch (e: IOException) {
                //ignore this, do nothing
            }
        }
    }
}
