package com.syvolio.live.base.fragment

import android.content.Context
import com.syvolio.live.appdialog.model.BottomTabName
import com.syvolio.live.appdialog.model.ChangeTabModelResult
import com.syvolio.live.appdialog.wrapper.AppDialogWrapper
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.view.FKTitleBarLayout

/**
 * A page of the main screen's bottom tabs. The main screen calls these hooks; each does nothing
 * unless the page overrides it.
 */
open class FKBaseMainPagerFragment : FKBaseFragment() {

    /** The page's title bar, once its view exists. */
    open val titleBarLayout: FKTitleBarLayout?
        get() = null

    /** The page's tab was selected (opened) on the main screen. */
    open fun onTabSelected(context: Context) {}

    /** The selected tab was tapped again: back to the top of the page and reload it. */
    open fun onPageRefresh() {}

    /** Shows the page's own mark on the bottom tab. */
    open fun showBottomTab() {}

    /** The page's feed is paused, shown, resumed or hidden with the main screen. */
    open fun pauseFeed() {}

    open fun showFeed() {}

    open fun resumeFeed() {}

    open fun hideFeed() {}

    /** A screenshot or a screen recording was taken while the page showed. */
    open fun logScreenShot(isScreenShot: Boolean) {}

    /** A screen recording of the page ran from startTime to endTime (ms). */
    open fun logScreenShotRange(startTime: Long, endTime: Long) {}

    /** Shows the stored current user's avatar on the page's title bar, if it has one. */
    fun refreshTitleBar() {
        titleBarLayout?.refreshAvatar()
    }

    /**
     * The page's bottom tab was opened: tells the server (CommonService.changeTab) and shows the
     * dialogs it answers with for that tab. Failures show nothing.
     */
    fun checkAppDialog(tab: BottomTabName) {
        NetworkClient.uploadService.changeTab(tab.tabName)
            .handle(this, { result: ChangeTabModelResult ->
                AppDialogWrapper.showDialogs(result.windows)
            }, { true })
    }
}
