/*
 * Shows one page of connect-request users as a four-column grid. Each bind clears the adapter and
 * refills it with the page's users. Tapping an FKLiveRequestViewModel item posts a
 * LiveConnectUserPickerEvent on the default EventBus.
 */
package com.syvolio.live.liveshow.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import org.greenrobot.eventbus.EventBus

class FKLiveConnectUserViewPagerViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKLiveConnectUserViewPagerViewHolder {
            return FKLiveConnectUserViewPagerViewHolder(
                parent.inflate(R.layout.view_holder_live_connect_user_viewpager)
            )
        }
    }

    /**
     * Declared lazy, but the init block reads it, so it is built when the holder is constructed.
     * Clicks on any other item type post nothing.
     */
    private val connectUserAdapter: FKLiveConnectUserAdapter by lazy {
        FKLiveConnectUserAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                if (it is FKLiveRequestViewModel) {
                    EventBus.getDefault().post(LiveConnectUserPickerEvent(it))
                }
            }
        }
    }

    init {
        val connectUserRecyclerView = itemView.findViewById<RecyclerView>(R.id.connectUserRecyclerView)
        // The side margin is the screen width left over after four 58 dp cells, divided into ten
        // parts. For example, a 1080 px screen with 174 px cells gives (1080 - 696) / 10 = 38 px
        // on each side.
        val margin = (itemView.context.getScreenWidth() -
                itemView.context.dpToPx(58) * 4) / (2 * 5)
        (connectUserRecyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(margin, 0, margin, 0)
        connectUserRecyclerView.layoutManager = GridLayoutManager(itemView.context, 4)
        connectUserRecyclerView.adapter = connectUserAdapter
        (connectUserRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun bindData(item: Any?) {
        if (item is FKLiveConnectUserPageViewModel) {
            // The whole list is replaced rather than diffed; if the item is not an
            // FKLiveConnectUserPageViewModel, the previous page stays on screen.
            connectUserAdapter.dataList.clear()
            connectUserAdapter.addData(item.connectUsers)
            connectUserAdapter.notifyDataSetChanged()
        }
    }
}
