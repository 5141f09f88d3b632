/*
 * A dialog click handler that shows loading and fetches the summary for the given live id. On
 * success it hides loading and shows the summary; on failure it only hides loading.
 */
package com.syvolio.live.liveshow.fragment

import android.content.DialogInterface
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle

class CloseObsStreamLiveAlertListener(private val fragment: FKLiveForViewerFragment, private val liveId: String) : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so any dialog button starts the request.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //点击推流关播弹窗确定
        fragment.showLoading()
        NetworkClient.liveShowService.getLiveSummary(liveId)
            .handle(fragment, {
                fragment.hideLoading()
                fragment.showSummary(it.summary)
            }, {
                fragment.hideLoading()
                false
            })
    }
}
