/*
 * Opens the app store when it is reported as available, and otherwise shows a toast asking the
 * user to update. Without a context it does nothing.
 */
package com.syvolio.live.base.router.jumper

import android.content.Context
import android.net.Uri
import com.syvolio.live.R
import com.syvolio.live.base.router.IUrlJumper
import com.syvolio.live.base.utils.market.OpenAppStoreUtils
import com.syvolio.live.base.view.FKToastView

class OpenAppStoreUrlJumper : IUrlJumper {
    override fun jump(context: Context?, uri: Uri, params: String?) {
        context ?: return

        // When the availability check fails, no store launch is attempted and only the toast is
        // shown.
        if (OpenAppStoreUtils.aroundAppStoreAvailable(context)) {
            OpenAppStoreUtils.openAroundAppStore(context)
        } else {
            FKToastView.showToast(R.string.update_app)
        }
    }
}
