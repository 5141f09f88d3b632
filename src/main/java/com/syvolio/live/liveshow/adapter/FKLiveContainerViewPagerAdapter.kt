/*
 * Supplies the two pages of the live-list container, recommended first and nearby second; each
 * page's position follows the order the fragments are added.
 */
package com.syvolio.live.liveshow.adapter

import androidx.fragment.app.FragmentManager
import com.syvolio.live.base.view.viewpager.FKBaseFragmentPagerAdapter
import com.syvolio.live.liveshow.fragment.FKNearbyLiveListFragment
import com.syvolio.live.liveshow.fragment.RecommendLiveListFragment

class FKLiveContainerViewPagerAdapter(
    manager: FragmentManager
) : FKBaseFragmentPagerAdapter(manager) {

    init {
        pages.apply {
            add(RecommendLiveListFragment())
            add(FKNearbyLiveListFragment())
        }
    }
}
