package com.syvolio.live.base.view.viewpager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A state pager whose subclasses build each page in getItem; only the current page is resumed,
 * and pages far from it are destroyed with their state saved.
 */
abstract class FKBaseFragmentStatePagerAdapter(manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
