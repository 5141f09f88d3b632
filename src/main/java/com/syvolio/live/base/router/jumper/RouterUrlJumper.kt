/*
 * Switches the main screen's tabs from a router URI by posting tab-selection events on the default
 * EventBus. Nothing is posted without a context or while the stored constants carry a privacy
 * upgrade. The main-tab event is always posted before the sub-tab event.
 */
package com.syvolio.live.base.router.jumper

import android.content.Context
import android.net.Uri
import com.syvolio.live.MainActivity
import com.syvolio.live.base.router.IUrlJumper
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.push.event.RouterUrlJumperSelectMainTabEvent
import com.syvolio.live.push.event.RouterUrlJumperSelectSecondTabEvent
import org.greenrobot.eventbus.EventBus

class RouterUrlJumper : IUrlJumper {
    override fun jump(context: Context?, uri: Uri, params: String?) {
        context ?: return

        val constantsResult = LocalStore.constantsResult.get()
        if (constantsResult?.privacyUpgrade != null) return

        val pathSegments = uri.pathSegments
        // The path must contain a MainPager segment, and only two or three segments act. For
        // example, /MainPager/Feed selects Feed, while /MainPager/Feed/x also posts x as the
        // second tab. Any other segment count is ignored.
        if (pathSegments.contains("MainPager")) {
            when (pathSegments.size) {
                2 -> {
                    selectMainTab(pathSegments[1])
                }
                3 -> {
                    selectMainTab(pathSegments[1])
                    selectSecondTab(pathSegments[2])
                }
            }
        }
    }

    fun selectSecondTab(secondTag: String?) {
        secondTag ?: return
        EventBus.getDefault().post(RouterUrlJumperSelectSecondTabEvent(secondTag))
    }

    fun selectMainTab(mainTag: String?) {
        // Any tag that matches no known page name, including null, selects the Notify tab.
        val mainPagerType = when(mainTag) {
            MainActivity.MainPagerType.Feed.pageName -> MainActivity.MainPagerType.Feed
            MainActivity.MainPagerType.Chat.pageName -> MainActivity.MainPagerType.Chat
            MainActivity.MainPagerType.Match.pageName -> MainActivity.MainPagerType.Match
            MainActivity.MainPagerType.Live.pageName -> MainActivity.MainPagerType.Live
            else -> MainActivity.MainPagerType.Notify
        }
        EventBus.getDefault().post(RouterUrlJumperSelectMainTabEvent(mainPagerType))
    }
}
