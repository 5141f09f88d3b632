package com.syvolio.live.base.utils

import android.net.Uri
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.sensorslog.SensorPosition

/**
 * The server's report page (a web page at the API host) for what a user reports.
 */
object ReportHelper {

    /** The report page for reportData (e.g. a chat message's), from the screen position, about userId. */
    fun buildReportUrl(reportData: String?, position: SensorPosition, userId: String?): String =
        Uri.parse(NetworkClient.baseUrl()).buildUpon()
            .appendEncodedPath("report")
            .appendQueryParameter("reportData", reportData.orEmpty())
            .appendQueryParameter("position", position.value)
            .appendQueryParameter("userId", userId.orEmpty())
            .build().toString()
}
