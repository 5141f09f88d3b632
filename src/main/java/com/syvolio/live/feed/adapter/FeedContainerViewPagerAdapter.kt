package com.syvolio.live.feed.adapter

import androidx.fragment.app.FragmentManager
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.view.viewpager.FKBaseFragmentPagerAdapter

/**
 * The Feed tab's pages: the fragments of FeedContainerFragment, in list order.
 */
class FeedContainerViewPagerAdapter(
    manager: FragmentManager,
    fragments: List<FKBaseFragment>
) : FKBaseFragmentPagerAdapter(manager) {

    init {
        pages.addAll(fragments)
    }
}
