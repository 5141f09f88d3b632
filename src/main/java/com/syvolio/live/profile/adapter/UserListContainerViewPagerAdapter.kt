/*
 * Pager adapter holding three relation lists at pages 0, 1 and 2: matched users, users who follow
 * you and users you follow. setListOrder gives every page the new order but reloads only the
 * selected one.
 */
package com.syvolio.live.profile.adapter

import androidx.fragment.app.FragmentManager
import com.syvolio.live.base.view.viewpager.FKBaseFragmentPagerAdapter
import com.syvolio.live.profile.fragment.FollowYouUserListFragment
import com.syvolio.live.profile.fragment.MatchedUserListFragment
import com.syvolio.live.profile.fragment.RelationUserListFragment
import com.syvolio.live.profile.fragment.UserListOrder
import com.syvolio.live.profile.fragment.YouFollowedUserListFragment

class UserListContainerViewPagerAdapter(
        fragmentManager: FragmentManager
) : FKBaseFragmentPagerAdapter(fragmentManager) {

    val matchUserList: MatchedUserListFragment by lazy {
        MatchedUserListFragment()
    }

    val followYouUserList: FollowYouUserListFragment by lazy {
        FollowYouUserListFragment()
    }

    val youFollowedUserList: YouFollowedUserListFragment by lazy {
        YouFollowedUserListFragment()
    }

    /**
     * Reading the lazy properties here creates all three fragments as soon as the adapter is
     * built.
     */
    init {
        pages.apply {
            add(matchUserList)
            add(followYouUserList)
            add(youFollowedUserList)
        }
    }

    /**
     * selectedPosition must be a valid index into pages, here 0 to 2. The safe cast skips any page
     * that is not a RelationUserListFragment.
     */
    fun setListOrder(order: UserListOrder, selectedPosition: Int) {
        // 切换列表显示排序方式时，列表内部数据需同步改变
        pages.forEach {
            (it as? RelationUserListFragment)?.updateListOrder(order)
        }

        (pages[selectedPosition] as? RelationUserListFragment)?.refreshWithOrder(order)
    }
}
