package com.syvolio.live.liveshow.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKEmptyListViewHolder
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel

/** The pages of the connect user picker's ViewPager2: pages of users, or one empty prompt. */
class FKLiveConnectUserViewPagerAdapter : FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(FKLiveConnectUserPageViewModel::class.java)
        modelClassList.add(FKEmptyViewModel::class.java)
    }

    val pages: List<Any>
        get() = dataList

    fun add(page: FKLiveConnectUserPageViewModel) {
        addItem(page)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return if (viewType == 0) {
            FKLiveConnectUserViewPagerViewHolder.create(parent)
        } else {
            // A ViewPager2 page must fill the pager.
            FKEmptyListViewHolder.create(parent).apply { itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }
}
