/*
 * Hosts two child screens, a match fragment and a nearby fragment, in one content layout and
 * switches between them from title-bar tab clicks, sticky router events and visibility changes.
 * The tabType field records which child is current. showMatchFragment and showNearByFragment set
 * it, sync the title tab, hide every tagged child and then add or show the chosen one. When the
 * fragment is shown, it refreshes the current child. Each visibility change also forces the match
 * tab back once five minutes have passed since lastRefreshTime. Analytics position, screenshot
 * logging and the filter screen all read tabType.
 */
package com.syvolio.live.match.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.appdialog.model.BottomTabName
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.fragment.FKBaseMainPagerFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.sensorslog.SensorsLogScreenShot
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.FKViewPagerTitleLayout
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.main.PageAttributeInterface
import com.syvolio.live.match.activity.FKMatchFilterActivity
import com.syvolio.live.match.activity.SearchActivity
import com.syvolio.live.push.event.RouterUrlJumperSelectSecondTabEvent

import kotlinx.android.synthetic.main.fragment_match_container.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FKMatchContainerFragment : FKBaseMainPagerFragment() {

    /**
     * Starts as Match because initView places matchFragment first, so showMatchTab returns early
     * until showNearTab has switched away.
     */
    private var tabType = MatchTabType.Match

    /**
     * Both children are created once with the host and reused; their class simple names act as
     * fragment tags for every lookup below.
     */
    private var matchFragment = FKMatchFragment()
    private var nearByFragment = FKNearByFragment()

    /**
     * Set at construction, so refreshIfStale first fires five minutes after this fragment was
     * created, not after it was first shown.
     */
    private var lastRefreshTime = System.currentTimeMillis()

    companion object {
        fun createIntent(
            context: Context,
            type: MatchTabType
        ): Intent {
            // The tab's pageName is passed as the sub-page, the same string that onEvent compares
            // router events against.
            return MainActivity.createMainIntent(context, MainActivity.MainPagerType.Match, type.pageName)
        }
    }

    /**
     * pageIndex is the title-tab position given to selectTab; onTabClick maps index 0 to Match and
     * every other index to Near.
     */
    enum class MatchTabType: PageAttributeInterface {
        Match {
            override val pageName: String
                get() = "Match"
            override val pageIndex: Int
                get() = 0
        },
        Near {
            override val pageName: String
                get() = "Near"
            override val pageIndex: Int
                get() = 1
        },
    }

    fun showMatchTab() {
        if (this.tabType == MatchTabType.Match) {
            return
        }

        // Leaving the nearby tab notifies nearByFragment through onPageHidden before the match
        // child is shown.
        if (tabType == MatchTabType.Near) {
            refreshNearBy()
        }

        showMatchFragment()
    }

    fun showNearTab() {
        if (tabType == MatchTabType.Near) {
            return
        }

        // The left image triggers showCancelNopeLayout on matchFragment, so it is hidden while
        // nearby is shown.
        matchContainerTitleLayout.setLeftImageVisible(false)

        // The click is logged only on a real switch, because a repeated tap on the current tab
        // returns above.
        SensorsLogKeyButtonClick.Match.Nearby.click()
        showNearByFragment()
    }

    /**
     * Returns the child for tabType whether or not it has been added to the child fragment manager
     * yet.
     */
    fun getCurrentFragment(): Fragment {
        return when (tabType) {
            MatchTabType.Match -> {
                matchFragment
            }
            MatchTabType.Near -> {
                nearByFragment
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when no container is given, so no view is created in that case.
        return container?.inflate(R.layout.fragment_match_container)
    }

    @SuppressLint("CommitTransaction")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    @SuppressLint("CommitTransaction")
    fun initView() {
        // commitAllowingStateLoss lets this run even after state is saved, accepting that the
        // transaction may be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.contentLayout, matchFragment, matchFragment.javaClass.simpleName)
            .commitAllowingStateLoss()

        // Title order must match pageIndex: the app name is tab 0 (Match) and nearby is tab 1
        // (Near).
        matchContainerTitleLayout.configTitle(
            titleStyle = TitleStyle(
                titles = listOf(
                    getString(R.string.finka_app_name),
                    getString(R.string.match_nearby),
                )
            ),
            callback = null
        )

        (matchContainerTitleLayout.findViewById<View>(R.id.viewPagerTitleLayout) as FKViewPagerTitleLayout).tabClickCallBack = {
            onTabClick(it)
        }

        // Only the match child has an undo-nope layout, which is why showNearTab hides this image.
        matchContainerTitleLayout.setLeftImageClickEvent {
            SensorsLogKeyButtonClick.Match.UndoNope.click()
            matchFragment.showCancelNopeLayout()
        }

        matchContainerTitleLayout.setAvatarClickEvent {
            (activity as? MainActivity)?.onAvatarClick()
        }

        refreshTitleBar()
    }

    private fun onTabClick(index: Int) {
        when (index) {
            0 -> {
                showMatchTab()
            }
            else -> {
                showNearTab()
            }
        }
    }

    /**
     * On hide, a visible nearby child gets onPageHidden. On show, the filter icon is re-read,
     * since it may have changed on the filter screen, and the current child is refreshed. The
     * staleness check runs in both cases.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (nearByFragment.isVisible) {
                refreshNearBy()
            }
        } else {
            updateFilterIcon()
            refreshCurrentFragment()
        }
        refreshIfStale()
    }

    private fun refreshNearBy() {
        nearByFragment.onPageHidden()
    }

    override fun onResume() {
        super.onResume()
        updateFilterIcon()
    }

    private fun showMatchFragment() {
        // tabType is set before selectTab so the title highlights the new tab's pageIndex.
        this.tabType = MatchTabType.Match
        (matchContainerTitleLayout?.findViewById<View>(R.id.viewPagerTitleLayout) as? FKViewPagerTitleLayout)?.selectTab(
            tabType.pageIndex
        )

        matchFragment.updateContainerVisibility()

        val transaction = childFragmentManager.beginTransaction()
        matchFragment.onResume()
        // Both tagged children are hidden and the chosen one is shown in the same transaction, so
        // only it is left visible.
        hideFragments(transaction)

        // The child is added only when neither the tag lookup nor isAdded finds it; otherwise it
        // is just shown.
        if (childFragmentManager.findFragmentByTag(matchFragment.javaClass.simpleName) == null &&
            !matchFragment.isAdded
        ) {
            transaction.add(R.id.contentLayout, matchFragment, matchFragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        } else {
            transaction.show(matchFragment).commitAllowingStateLoss()
        }
    }

    private fun showNearByFragment() {
        this.tabType = MatchTabType.Near
        (matchContainerTitleLayout?.findViewById<View>(R.id.viewPagerTitleLayout) as? FKViewPagerTitleLayout)?.selectTab(
            tabType.pageIndex
        )

        val transaction = childFragmentManager.beginTransaction()
        hideFragments(transaction)

        if (childFragmentManager.findFragmentByTag(nearByFragment.javaClass.simpleName) == null &&
            !nearByFragment.isAdded
        ) {
            // Unlike the match path, commit throws IllegalStateException if the host state has
            // already been saved.
            transaction.add(R.id.contentLayout, nearByFragment, nearByFragment.javaClass.simpleName)
                .commit()
        } else {
            transaction.show(nearByFragment).commit()
        }
    }

    /**
     * Only children already registered under their tag are hidden; a child never added is skipped.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (childFragmentManager.findFragmentByTag(matchFragment.javaClass.simpleName) != null) {
            transaction.hide(matchFragment)
        }

        if (childFragmentManager.findFragmentByTag(nearByFragment.javaClass.simpleName) != null) {
            transaction.hide(nearByFragment)
        }
    }

    fun showCancelNopeButton(visible: Boolean) {
        if (visible) {
            matchContainerTitleLayout.setLeftImageVisible(true)
        } else {
            matchContainerTitleLayout.setLeftImageVisible(false)
        }
    }

    /**
     * While the match tab is current, this refresh does nothing.
     */
    override fun onPageRefresh() {
        // 当前为附近页时刷新附近列表
        if (tabType == MatchTabType.Near) {
            nearByFragment.refresh()
        }
    }

    /**
     * Clears the match badge on the bottom tab and runs the app-dialog check for the Match tab.
     */
    override fun onTabSelected(context: Context) {
        (activity as? MainActivity)?.getBottomTabLayout()?.updateMatchDot(false)

        checkAppDialog(BottomTabName.Match)
    }

    override fun showBottomTab() {
        (activity as? MainActivity)?.getBottomTabLayout()?.showMatchTab(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Analytics position follows the visible child, so events switch between Match and Nearby with
     * the tab.
     */
    override val sensorPosition: SensorPosition get() {
        return when (tabType) {
            MatchTabType.Match -> SensorPosition.Match
            MatchTabType.Near -> SensorPosition.Nearby
        }
    }

    override val titleBarLayout: FKTitleBarLayout? get() {
        return matchContainerTitleLayout
    }

    private fun updateFilterIcon() {
        // A filterSettingChange of true shows the checked icon; false or missing constants fall
        // back to unchecked.
        val iconRes = if (LocalStore.constantsResult.get()?.filterSettingChange == true) {
            R.mipmap.icon_filter_check
        } else {
            R.mipmap.icon_filter_uncheck
        }

        // Map keys are the icon resources. The filter screen is told whether the nearby tab is
        // current, so it edits that tab's settings.
        matchContainerTitleLayout.setRightImages(
            mapOf(
                R.mipmap.search_icon_black to {
                    SearchActivity.start(context)
                },
                iconRes to {
                    SensorsLogKeyButtonClick.Match.Filter.click()
                    FKMatchFilterActivity.start(
                        this.activity,
                        tabType == MatchTabType.Near
                    )
                }
            )
        )
    }

    /**
     * Being sticky, the last posted event is delivered when the subscriber registers. It is
     * removed only when its type names a tab, so other types remain sticky.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: RouterUrlJumperSelectSecondTabEvent) {
        when (event.type) {
            MatchTabType.Match.pageName -> {
                EventBus.getDefault().removeStickyEvent(event)
                showMatchTab()
            }
            MatchTabType.Near.pageName -> {
                EventBus.getDefault().removeStickyEvent(event)
                showNearTab()
            }
            else -> {}
        }
    }

    /**
     * Nearby gets onParentShown before refreshOnShown; the match child only re-evaluates its
     * container visibility.
     */
    private fun refreshCurrentFragment() {
        when (tabType) {
            MatchTabType.Match -> {
                matchFragment.updateContainerVisibility()
            }
            MatchTabType.Near -> {
                nearByFragment.onParentShown()
                nearByFragment.refreshOnShown()
            }
        }
    }

    private fun refreshIfStale() {
        val now = System.currentTimeMillis()
        // The limit is 5 × 60 × 1000 = 300000 ms. If the last refresh was at t and a change comes
        // at t + 6 min, 360000 > 300000, so the timestamp resets and the match child is shown. At
        // exactly 300000 ms nothing happens.
        if ((now - lastRefreshTime) > 5 * 60 * 1000L) {
            lastRefreshTime = System.currentTimeMillis()
            // This calls showMatchFragment directly, not showMatchTab, so it runs even when
            // already on Match and skips nearByFragment.onPageHidden.
            showMatchFragment()
        }
    }

    /**
     * On the match tab, the user id of the profile on screen is logged as both content and owner;
     * a null current model logs null ids. Nearby logs a plain app screenshot.
     */
    override fun logScreenShot(isScreenShot: Boolean) {
        when (tabType) {
            MatchTabType.Match -> {
                val viewHolder = matchFragment.getCurrentModel()
                val userInfo = viewHolder?.recommendModel?.user

                SensorsLogScreenShot.contentScreenShot(
                    screenName = SensorPosition.Match,
                    contentId = userInfo?.userId(),
                    contentType = SensorPosition.Profile.value,
                    ownerId = userInfo?.userId(),
                    ownerNickName = userInfo?.name,
                    isLongScreenshot = isScreenShot
                )
            }
            MatchTabType.Near -> {
                SensorsLogScreenShot.appScreenShot(
                    screenName = SensorPosition.Nearby,
                    isLongScreenshot = isScreenShot
                )
            }
        }
    }

    /**
     * Mirrors logScreenShot for a recording window: match attaches the current profile's user id,
     * and nearby logs only the time range and page.
     */
    override fun logScreenShotRange(startTime: Long, endTime: Long) {
        when (tabType) {
            MatchTabType.Match -> {
                val viewHolder = matchFragment.getCurrentModel()
                val userInfo = viewHolder?.recommendModel?.user

                SensorsLogScreenShot.screenRecordEnd(
                    startRecordTime = startTime,
                    endRecordTime = endTime,
                    endRecordPageName = SensorPosition.Match,
                    contentId = userInfo?.userId(),
                    contentUserId = userInfo?.userId()
                )
            }
            MatchTabType.Near -> {
                SensorsLogScreenShot.screenRecordEnd(
                    startRecordTime = startTime,
                    endRecordTime = endTime,
                    endRecordPageName = SensorPosition.Nearby
                )
            }
        }
    }
}
