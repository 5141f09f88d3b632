/*
 * Builds the Live tab's pager once the view exists, ties the title bar's two tabs to it, and
 * reports a screen view on each tab change and each time the bottom tab is selected.
 * sensorPosition is read from the pager's current page, so page 0 reports LiveRecommend and any
 * other page LiveNearby. A repeat tap on the bottom tab reaches onPageRefresh, which passes the
 * scroll and reload to the page shown if that page implements ScrollToTopAndRefreshInterface.
 */
package com.syvolio.live.liveshow.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.appdialog.model.BottomTabName
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.fragment.FKBaseMainPagerFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.liveshow.adapter.FKLiveContainerViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_live_container.*

/**
 * The Live tab: the recommended shows and the shows nearby, one page each under the title bar's
 * tabs (FKLiveContainerViewPagerAdapter's order).
 */
class FKLiveContainerFragment : FKBaseMainPagerFragment() {

    // Built on childFragmentManager, so the pages are child fragments owned by this fragment.
    private val containerAdapter by lazy { FKLiveContainerViewPagerAdapter(childFragmentManager) }

    override val titleBarLayout: FKTitleBarLayout?
        get() = view?.findViewById(R.id.liveContainerTitleLayout)

    // The pager is a synthetic view lookup, which only works once the view exists; with no view
    // the position counts as 0 and reports the recommended page.
    override val sensorPosition: SensorPosition
        get() = if ((view?.let { liveContainerViewPager.currentItem } ?: 0) == 0) SensorPosition.LiveRecommend else SensorPosition.LiveNearby

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container no view is made, so onViewCreated does not run.
        return container?.inflate(R.layout.fragment_live_container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveContainerViewPager.adapter = containerAdapter
        // The titles must follow the adapter's page order, since sensorPosition maps page 0 to the
        // recommended shows.
        liveContainerTitleLayout.setupTitleTabs(
            titleStyle = TitleStyle(titles = listOf(getString(R.string.live_tab_recommend), getString(R.string.live_tab_nearby))),
            viewPager = liveContainerViewPager,
            tabChangedListener = { SensorsLogAppViewScreen.trackAppViewScreen(sensorPosition) }
        )
        liveContainerTitleLayout.setAvatarClickEvent {
            (activity as? MainActivity)?.onAvatarClick()
        }
        refreshTitleBar()
    }

    override fun onTabSelected(context: Context) {
        SensorsLogAppViewScreen.trackAppViewScreen(sensorPosition)
        checkAppDialog(BottomTabName.Live)
    }

    /** A tap on the selected tab scrolls the page shown to its top and reloads it. */
    override fun onPageRefresh() {
        // onPageRefresh can arrive with no view, when the pager and its adapter pages cannot be
        // reached.
        if (view == null) return
        (containerAdapter.getItem(liveContainerViewPager.currentItem) as? ScrollToTopAndRefreshInterface)?.apply {
            scrollToTop()
            refresh()
        }
    }
}
