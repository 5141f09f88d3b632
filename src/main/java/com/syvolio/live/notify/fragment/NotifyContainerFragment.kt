package com.syvolio.live.notify.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.appdialog.model.BottomTabName
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.fragment.FKBaseMainPagerFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.main.PageAttributeInterface
import com.syvolio.live.notify.adapter.NotifyContainerViewPagerAdapter
import com.syvolio.live.push.event.RouterUrlJumperSelectSecondTabEvent
import kotlinx.android.synthetic.main.fragment_notify_container.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Notify tab: who followed the user, the likes and the comments on the user's posts, one
 * page each under the title bar's tabs.
 */
class NotifyContainerFragment : FKBaseMainPagerFragment() {

    /** The pages in NotifyContainerViewPagerAdapter's order; pageName is the page's name in links. */
    enum class NotifyTabType(override val pageName: String, override val pageIndex: Int) : PageAttributeInterface {
        Follow("Follow", 0),
        Praise("Praise", 1),
        Dynamic("Dynamic", 2)
    }

    companion object {
        /** The main screen's intent showing the Notify tab on the page of type. */
        fun createIntent(context: Context, type: NotifyTabType): Intent {
            return MainActivity.createMainIntent(context, MainActivity.MainPagerType.Notify, type.pageName)
        }
    }

    private val containerAdapter by lazy { NotifyContainerViewPagerAdapter(childFragmentManager) }

    /** A page a link selected before the view existed. */
    private var pendingTab: NotifyTabType? = null

    override val titleBarLayout: FKTitleBarLayout?
        get() = view?.findViewById(R.id.containerTitleLayout)

    override val sensorPosition: SensorPosition
        get() = when (view?.let { containerViewPager.currentItem } ?: 0) {
            NotifyTabType.Follow.pageIndex -> SensorPosition.NotifyAloha
            NotifyTabType.Praise.pageIndex -> SensorPosition.NotifyGetLike
            else -> SensorPosition.NotifyMention
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_notify_container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        containerViewPager.adapter = containerAdapter
        // Every page stays alive, so each keeps its list while another shows.
        containerViewPager.offscreenPageLimit = 2
        pendingTab?.let { containerViewPager.setCurrentItem(it.pageIndex, false) }
        pendingTab = null
        containerTitleLayout.setupTitleTabs(
            titleStyle = TitleStyle(titles = listOf(getString(R.string.notify_follows), getString(R.string.notify_likes), getString(R.string.notify_comments))),
            viewPager = containerViewPager,
            tabChangedListener = { SensorsLogAppViewScreen.trackAppViewScreen(sensorPosition) }
        )
        containerTitleLayout.setAvatarClickEvent {
            (activity as? MainActivity)?.onAvatarClick()
        }
        refreshTitleBar()
    }

    override fun onTabSelected(context: Context) {
        SensorsLogAppViewScreen.trackAppViewScreen(sensorPosition)
        checkAppDialog(BottomTabName.Notify)
    }

    /** A tap on the selected tab reloads the page shown. */
    override fun onPageRefresh() {
        if (view == null) return
        (containerAdapter.getItem(containerViewPager.currentItem) as? FKBaseListFragment<*>)?.refresh()
    }

    /** A link names the page to show (sticky: one posted before this page existed still comes). */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: RouterUrlJumperSelectSecondTabEvent) {
        val type = NotifyTabType.values().firstOrNull { it.pageName == event.type } ?: return
        EventBus.getDefault().removeStickyEvent(event)
        if (view == null) {
            pendingTab = type
        } else {
            containerViewPager.setCurrentItem(type.pageIndex, false)
        }
    }
}
