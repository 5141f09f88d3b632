package com.syvolio.live.base.view.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A pager over the fragments in [pages], in page order. Only the current page is resumed.
 */
open class FKBaseFragmentPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val pages: MutableList<Fragment> = mutableListOf()

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment = pages[position]
}
