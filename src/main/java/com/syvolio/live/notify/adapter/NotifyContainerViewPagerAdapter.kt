/*
 * Builds the notification pager from three fragments, one each for attentions, post likes and post
 * comments.
 */
package com.syvolio.live.notify.adapter

import androidx.fragment.app.FragmentManager
import com.syvolio.live.base.view.viewpager.FKBaseFragmentPagerAdapter
import com.syvolio.live.notify.fragment.AttentionNotifyFragment
import com.syvolio.live.notify.fragment.PostCommentNotifyFragment
import com.syvolio.live.notify.fragment.PostLikeNotifyFragment

class NotifyContainerViewPagerAdapter(manager: FragmentManager) : FKBaseFragmentPagerAdapter(manager) {

    init {
        // Fragments are created once, when the adapter is built, and are added in the order
        // attention, likes, comments.
        pages.add(AttentionNotifyFragment())
        pages.add(PostLikeNotifyFragment())
        pages.add(PostCommentNotifyFragment())
    }
}
