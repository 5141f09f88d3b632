/*
 * Loads the first page on resume while the adapter holds nothing, on pull-to-refresh and from
 * refresh(), and loads later pages when the scroll listener fires and a cursor is left. Every
 * answer or failure stops both the refresh spinner and the load-more flag. A first page replaces
 * the list; a later page takes off the footer, appends its shows and adds a new footer. The grid
 * has three spans and asks the adapter how many spans each position takes, and the same adapter
 * drives the column decoration.
 */
package com.syvolio.live.liveshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.MutableColumnRecyclerAdapter
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel
import com.syvolio.live.liveshow.activity.LiveshowOpenSource
import com.syvolio.live.liveshow.model.LiveListResult
import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.viewholder.FKBaseLiveListViewHolder
import kotlinx.android.synthetic.main.fragment_base_live_list.*

/**
 * Three-column grid of the live shows whose streamers are near the user (each card with its
 * distance), paged by cursor; a card opens the show.
 */
class FKNearbyLiveListFragment : FKBaseFragment(), ScrollToTopAndRefreshInterface {

    // The index counts only shows, skipping the footer: with dataList [A, B, C, footer], tapping C
    // passes 2.
    private val liveListAdapter by lazy {
        NearbyLiveListAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                // Taps on the footer row are ignored.
                if (it !is LiveShowModel) return@setOnItemClickListener
                FKLiveForViewerActivity.start(
                    context,
                    FKLiveForViewerViewModel(
                        it,
                        LiveshowOpenSource.Nearby,
                        SensorsLogLiveShow.EnterLiveShowSource.LiveShowEnterNear.source,
                        SensorScene.Live,
                        dataList.filterIsInstance<LiveShowModel>().indexOf(it)
                    )
                )
            }
        }
    }

    private val loadMoreListener by lazy {
        FKLoadMoreListener {
            // An empty cursor means the last page came: scrolling fetches no more.
            if (!nextCursorId.isNullOrEmpty()) {
                // The cursor field is read when the listener fires, so it always asks for the page
                // after the last one received.
                loadNearbyLiveList(nextCursorId)
            }
        }
    }

    // Null before any load; null or empty after the last page.
    private var nextCursorId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_live_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveListRecyclerView.apply {
            adapter = liveListAdapter
            // Three spans, matching the adapter's getSpanCount.
            layoutManager = GridLayoutManager(context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = liveListAdapter.getSpanSize(position)
                }
            }
            addItemDecoration(MutableColumnDecoration(liveListAdapter, context.dpToPx(10)))
            addOnScrollListener(loadMoreListener)
        }
        // Pull-to-refresh loads with a null cursor, which replaces the list.
        liveListRefreshLayout.setOnRefreshListener { loadNearbyLiveList() }
    }

    override fun onResume() {
        super.onResume()
        // Loads only while the list is empty, so returning to the tab keeps the list and its
        // scroll position.
        if (liveListAdapter.dataSize <= 0) {
            loadNearbyLiveList()
        }
    }

    /** A null cursor loads the first page again and replaces the list; any other appends its page. */
    private fun loadNearbyLiveList(cursorId: String? = null) {
        NetworkClient.liveShowService.getNearbyLiveList(cursorId)
            .handle({ result: LiveListResult ->
                liveListRefreshLayout?.isRefreshing = false
                // Cleared on both success and failure, so scrolling can ask for a page again.
                loadMoreListener.setLoading(false)
                // Stored before the footer is built, since the footer's spinner depends on it.
                nextCursorId = result.nextCursorId
                liveListAdapter.apply {
                    // For example, a first page of 12 shows with cursor "c2" gives 12 cards and a
                    // spinner footer; a next page with an empty cursor removes that footer,
                    // appends its shows and ends with the "no more" row.
                    if (cursorId == null) {
                        dataList.clear()
                    } else {
                        removeFooter()
                    }
                    dataList.addAll(result.list)
                    // A spinner while more pages may come, the "no more" row after the last one.
                    if (dataList.isNotEmpty()) {
                        addFooter(FKFooterViewModel(!nextCursorId.isNullOrEmpty()))
                    }
                    // The whole list is redrawn, because a page can both replace and append.
                    notifyDataSetChanged()
                }
            }, {
                liveListRefreshLayout?.isRefreshing = false
                loadMoreListener.setLoading(false)
                false
            }, this)
    }

    override fun refresh() {
        // A programmatic load does not show the spinner by itself, so it is switched on here.
        liveListRefreshLayout?.isRefreshing = true
        loadNearbyLiveList()
    }

    override fun scrollToTop() {
        // Safe calls, because refresh and scroll can arrive when there is no view.
        liveListRecyclerView?.scrollToPosition(0)
    }

    /** Live shows take one of the three columns; the footer takes the row. */
    private class NearbyLiveListAdapter : MutableColumnRecyclerAdapter() {
        init {
            // onCreateViewHolder treats view type 0 as the live card and any other type as the
            // footer, so this order must match how MutableColumnRecyclerAdapter numbers these
            // classes.
            modelClassList.apply {
                add(LiveShowModel::class.java)
                add(FKFooterViewModel::class.java)
            }
        }

        override fun getSpanCount(): Int = 3

        /**
         * The footer takes all three spans, so it fills a row of its own.
         */
        override fun getSpanSize(position: Int): Int = if (getItem(position) is LiveShowModel) 1 else getSpanCount()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
            val viewHolder = if (viewType == 0) FKBaseLiveListViewHolder.create(parent) else FKFooterViewHolder.create(parent)
            // Each new holder is bound to viewHolderConfig, which is how the fragment's item click
            // reaches the cards.
            viewHolder.bindViewClickEvent(viewHolderConfig)
            return viewHolder
        }
    }
}
