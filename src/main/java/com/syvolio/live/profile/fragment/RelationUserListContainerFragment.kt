/*
 * Hosts three user-list pages in a view pager under a title bar with tabs, a back button, a
 * list-style toggle and a sort-order menu. newInstance stores the starting page in the arguments,
 * and initView reads it back once the view exists. The fragment holds the style flag and the order
 * itself and pushes them into the adapter's pages. The style goes to every
 * RelationUserListFragment, but the order goes only to the current page index. On each tab change
 * and at start, the selected index is mapped to a sensor position for screen logging, and that
 * page is notified.
 */
package com.syvolio.live.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syvolio.live.R
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.fragment.FKMenuFragment
import com.syvolio.live.base.fragment.FKMenuFragmentItemModel
import com.syvolio.live.base.fragment.FKMenuFragmentModel
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.profile.adapter.UserListContainerViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_pager_container.*

class RelationUserListContainerFragment : FKBaseFragment() {

    companion object {
        /**
         * The index is read back in initView. Bundle.getInt gives 0 if the key is missing, so a
         * fragment built without newInstance opens on the first tab.
         */
        fun newInstance(pageIndex: Int): RelationUserListContainerFragment {
            return RelationUserListContainerFragment().apply {
                arguments = Bundle().apply {
                    putInt("RELATION_USER_LIST_PAGE_INDEX", pageIndex)
                }
            }
        }
    }

    // False means grid style, and the grid icon is shown. Each click on the style icon flips it.
    private var lineStyle = false
    // The current sort order. It sets the right-hand icon and decides which menu item is marked
    // selected.
    private var order = UserListOrder.Newest
    // Built on first use, which comes after the view is created, so childFragmentManager is used
    // only once the fragment is attached.
    private val containerAdapter by lazy {
        UserListContainerViewPagerAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pager_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    // Delegates to whichever page the pager is showing, so the reported position changes with the
    // tab.
    override val sensorPosition: SensorPosition get() {
        return (containerAdapter.getItem(containerViewPager.currentItem) as FKBaseFragment).sensorPosition
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Looks up the adapter's page list by the pager's current index.
    val currentFragment: Fragment
        get() = containerAdapter.pages[containerViewPager.currentItem]

    private fun initView() {
        containerTitleLayout.setLeftImageVisible(true)
        containerTitleLayout.setLeftImageClickEvent {
            activity?.finish()
        }

        // Both icons are set before the tabs are wired, so the title bar shows the starting state
        // straight away.
        updateStyleIcon()
        updateOrderIcon()

        containerTitleLayout.setRightImageVisible(true)
        containerTitleLayout.setRightImageClickEvent {
            showOrderMenu()
        }

        containerTitleLayout.setupTitleTabs(
            titleStyle = TitleStyle(titles = listOf(getString(R.string.friends), getString(R.string.follow_you), getString(R.string.you_followed))),
            viewPager = containerViewPager,
            tabChangedListener = {
                logCurrentPageView()
            }
        )
        containerViewPager.adapter = containerAdapter
        // With three tabs, a limit of 2 keeps the other two pages retained from any selected tab.
        containerViewPager.offscreenPageLimit = 2
        val pageIndex = arguments?.getInt("RELATION_USER_LIST_PAGE_INDEX") ?: 0
        containerViewPager.setCurrentItem(pageIndex, false)
        // When the start index is 0, the pager is already on that page and no tab change fires, so
        // the view is logged here directly.
        if (pageIndex == 0) {
            logCurrentPageView()
        }
    }

    private fun logCurrentPageView() {
        SensorsLogAppViewScreen.trackAppViewScreen(
            when (containerViewPager.currentItem) {
                0 -> SensorPosition.Contacts
                1 -> SensorPosition.MyAlohaGet
                else -> SensorPosition.MyAloha
            }
        )

        (containerAdapter.pages[containerViewPager.currentItem] as? RelationUserListFragment)?.onPageSelected()
    }

    private fun updateOrderIcon() {
        containerTitleLayout.setRightImageRes(order.imageRes)
    }

    private fun updateStyleIcon() {
        // The closure below flips the flag and calls this method again, replacing the map so the
        // icon matches the new style.
        val styleRes = if (lineStyle) {
            R.mipmap.icon_list_style_line
        } else {
            R.mipmap.icon_list_style_grid
        }
        // Clicking the style icon toggles between line and grid list style
        containerTitleLayout.setExtraRightImages(
            mapOf(
                styleRes to {
                    // For example, from grid (false) one click makes it true, the icon becomes the
                    // line one, and each list page gets setLineStyle(true).
                    lineStyle = !lineStyle
                    updateStyleIcon()
                    applyListStyle()
                }
            )
        )
    }

    private fun showOrderMenu() {
        // The three entries are built the same way, and matching on index marks the active order.
        // A click updates the order field and the icon. It applies the order only to the current
        // page, so other tabs keep the order they had.
        val items = mutableListOf<FKMenuFragmentItemModel>()

        items.add(
            FKMenuFragmentItemModel(
                title = getString(UserListOrder.Newest.textRes),
                isSelected = UserListOrder.Newest.index == order.index,
                clickEvent = {
                    order = UserListOrder.Newest
                    containerAdapter.setListOrder(UserListOrder.Newest, containerViewPager.currentItem)
                    updateOrderIcon()
                }
            )
        )

        items.add(
            FKMenuFragmentItemModel(
                title = getString(UserListOrder.Active.textRes),
                isSelected = UserListOrder.Active.index == order.index,
                clickEvent = {
                    order = UserListOrder.Active
                    containerAdapter.setListOrder(UserListOrder.Active, containerViewPager.currentItem)
                    updateOrderIcon()
                }
            )
        )

        items.add(
            FKMenuFragmentItemModel(
                title = getString(UserListOrder.Location.textRes),
                isSelected = UserListOrder.Location.index == order.index,
                clickEvent = {
                    order = UserListOrder.Location
                    containerAdapter.setListOrder(UserListOrder.Location, containerViewPager.currentItem)
                    updateOrderIcon()
                }
            )
        )
        // Shown through the parent fragmentManager with no cancel entry, so the menu offers only
        // the three orders.
        FKMenuFragment.show(
            fragmentManager,
            FKMenuFragmentModel(menuItems = items, showCancel = false)
        )
    }

    private fun applyListStyle() {
        // Pages that are not RelationUserListFragment are skipped and keep their own style.
        containerAdapter.pages.forEach {
            if (it is RelationUserListFragment) {
                it.setLineStyle(lineStyle)
            }
        }
    }
}
