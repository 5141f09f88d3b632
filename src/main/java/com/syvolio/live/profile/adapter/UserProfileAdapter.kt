/*
 * Builds a user profile page on a two-column grid. Prompts, blacklist tips, live status, header,
 * summary and a post count title take full-width rows, feed posts sit two per row, and a footer
 * takes the full width. init registers nine model classes, onCreateViewHolder turns each type
 * number into its holder, and getSpanSize picks each item's width.
 */
package com.syvolio.live.profile.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.profile.holder.ProfileAbNormalPromptViewHolder
import com.syvolio.live.profile.holder.ProfileAbNormalPromptViewModel
import com.syvolio.live.profile.holder.ProfileBlackListTipsViewHolder
import com.syvolio.live.profile.holder.ProfileBlackListTipsViewModel
import com.syvolio.live.profile.holder.ProfileHeaderViewHolder
import com.syvolio.live.profile.holder.ProfileHeaderViewModel
import com.syvolio.live.profile.holder.ProfileHighRiskUserViewHolder
import com.syvolio.live.profile.holder.ProfileHighRiskUserViewModel
import com.syvolio.live.profile.holder.ProfileLiveStatusViewHolder
import com.syvolio.live.profile.holder.ProfileLiveStatusViewModel
import com.syvolio.live.profile.holder.ProfilePostCountTitleViewHolder
import com.syvolio.live.profile.holder.ProfilePostCountTitleViewModel
import com.syvolio.live.profile.holder.ProfilePostMediaViewHolder
import com.syvolio.live.profile.holder.ProfileSummaryViewHolder
import com.syvolio.live.profile.holder.ProfileSummaryViewModel

class UserProfileAdapter : MutableColumnRecyclerAdapter() {

    init {
        modelClassList.apply {
            add(ProfileAbNormalPromptViewModel::class.java)
            add(ProfileBlackListTipsViewModel::class.java)
            add(ProfileLiveStatusViewModel::class.java)
            add(ProfileHighRiskUserViewModel::class.java)
            add(ProfileHeaderViewModel::class.java)
            add(ProfileSummaryViewModel::class.java)
            add(ProfilePostCountTitleViewModel::class.java)
            add(FeedModel::class.java)
            add(FKFooterViewModel::class.java)
        }
    }

    override fun getSpanSize(position: Int): Int {
        // A negative position gets a span of 1 without indexing dataList.
        if (position < 0) {
            return 1
        }

        val model = dataList[position]
        // A FeedModel takes 1 of the 2 columns, so two posts share a row. Every other model, such
        // as the header, gets 2 and fills the row.
        return if (model is FeedModel) {
            1
        } else getSpanCount()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FKBaseRecyclerViewHolder {
        // Numbers 0 to 7 follow the registration order in init, so FeedModel at index 7 maps to
        // ProfilePostMediaViewHolder. The footer, registered ninth, is reached through else.
        val holder = when(viewType) {
            0 -> ProfileAbNormalPromptViewHolder.create(parent)
            1 -> ProfileBlackListTipsViewHolder.create(parent)
            2 -> ProfileLiveStatusViewHolder.create(parent)
            3 -> ProfileHighRiskUserViewHolder.create(parent)
            4 -> ProfileHeaderViewHolder.create(parent)
            5 -> ProfileSummaryViewHolder.create(parent)
            6 -> ProfilePostCountTitleViewHolder.create(parent)
            7 -> ProfilePostMediaViewHolder.create(parent)
            else -> FKFooterViewHolder.create(parent)
        }

        // Every holder is wired to the shared viewHolderConfig before it is handed back.
        holder.bindViewClickEvent(viewHolderConfig)
        return holder
    }

    /**
     * Changing this count also changes the width of every full-row item, because getSpanSize
     * returns it for all non-feed models.
     */
    override fun getSpanCount(): Int {
        return 2
    }
}
