/*
 * Records a visitor-click tracking event and then opens the visitors screen, passing along the
 * source query parameter.
 */
package com.syvolio.live.base.router.jumper

import android.content.Context
import android.net.Uri
import com.syvolio.live.base.router.IUrlJumper
import com.syvolio.live.base.sensorslog.SensorsLogVisitors
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.visitors.activity.VisitorsActivity

class VisitorUrlJumper : IUrlJumper {
    override fun jump(context: Context?, uri: Uri, params: String?) {
        val source = uri.getQueryParameter("source")
        val entranceContent = uri.getQueryParameter("entranceContent")

        // The enable flag reads false when no rank model is stored. The source and entranceContent
        // values are null when they are absent from the URI.
        SensorsLogVisitors.trackMyVisitorClick(
            LocalStore.userRankModel.get()?.visitorEnable ?: false,
            source,
            entranceContent
        )

        VisitorsActivity.start(context, source)
    }
}
