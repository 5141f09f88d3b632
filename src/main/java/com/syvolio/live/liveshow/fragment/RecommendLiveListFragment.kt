/*
 * Shows recommended live shows in a two-column grid that pages through the server by cursor, opens
 * the viewer screen on tap, and manages one banner ad row. A call without a cursor is a refresh:
 * it bumps pageToken, clears the adapter data, adds a footer, an optional follow-tips row, the
 * shows and the ad. A cursor call only appends. A reply whose token no longer matches pageToken is
 * dropped. The ad's auto-scroll follows onResume and onPause, and banner show and click events
 * arrive on the main thread through the event bus.
 */
package com.syvolio.live.liveshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel
import com.syvolio.live.liveshow.activity.LiveshowOpenSource
import com.syvolio.live.liveshow.adapter.FKRecommendLiveListAdapter
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.entity.FKZGLiveEntity
import com.syvolio.live.liveshow.model.AdViewModel
import com.syvolio.live.liveshow.model.LiveListResult
import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.model.LiveShowResult
import com.syvolio.live.liveshow.view.BannerViewClickEvent
import com.syvolio.live.liveshow.view.BannerViewShowEvent
import com.syvolio.live.liveshow.viewholder.FKLiveAdViewHolder
import com.syvolio.live.liveshow.viewholder.FollowUserLiveTipsViewModel
import kotlinx.android.synthetic.main.fragment_base_live_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendLiveListFragment : FKBaseFragment(), ScrollToTopAndRefreshInterface {

    /**
     * The viewer index counts only LiveShowModel items, so tips and ad rows do not shift it; with
     * one tips row and an ad before it, the fifth show still gets index 4.
     */
    private val liveListAdapterInstance by lazy {
        FKRecommendLiveListAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                if (it !is LiveShowModel) return@setOnItemClickListener
                FKLiveForViewerActivity.start(
                    context,
                    FKLiveForViewerViewModel(
                        it,
                        LiveshowOpenSource.Recommend,
                        SensorsLogLiveShow.EnterLiveShowSource.LiveShowEnterHot.source,
                        SensorScene.Live,
                        dataList.filterIsInstance<LiveShowModel>().indexOf(it)
                    )
                )
            }

            viewHolderConfig.setChildClickWithPositionListeners(
                mapOf<Int, (item: Any?, position: Int) -> Unit>(
                    R.id.followLiveTipsIdentifyId to { payload, position ->
                        if (payload is FollowUserLiveTipsViewModel) {
                            // Expands the tips row once and redraws just that position; the flag
                            // lives on the model, so a later refresh can carry it over.
                            if (!payload.showFollowList) {
                                payload.showFollowList = true
                                notifyItemChanged(position)
                            }
                        }
                    })
            )
        }
    }

    private val loadMoreListener by lazy {
        FKLoadMoreListener {
            // A null or empty cursor means the last page was reached, so scrolling to the end
            // requests nothing more.
            if (!nextCursorId.isNullOrEmpty()) {
                loadRecommendLiveList(nextCursorId)
            }
        }
    }

    /**
     * Set from each successful reply and read by the load-more listener.
     */
    private var nextCursorId: String? = null
    /**
     * Counts refreshes; each request remembers the value it started with.
     */
    private var pageToken = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_live_list, container, false)
    }

    override fun onResume() {
        super.onResume()

        updateAdPlaying(true)
        // Loads only while the list is empty, so coming back to the fragment keeps the loaded
        // items.
        if (liveListAdapterInstance.dataSize <= 0) {
            loadRecommendLiveList()
        }
    }

    override fun onPause() {
        super.onPause()
        updateAdPlaying(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Each row takes one or two columns as the adapter's getSpanSize decides.
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return liveListAdapterInstance.getSpanSize(position)
                }
            }
        }

        // Change animations are off so notifyItemChanged on the tips row redraws in place without
        // a cross-fade.
        liveListRecyclerView.apply {
            adapter = liveListAdapterInstance
            this.layoutManager = layoutManager
            addItemDecoration(
                MutableColumnDecoration(
                    liveListAdapterInstance,
                    context.dpToPx(10)
                )
            )
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            addOnScrollListener(loadMoreListener)
        }

        liveListRefreshLayout.setOnRefreshListener {
            loadRecommendLiveList()
        }
    }

    private fun loadRecommendLiveList(dpCursorId: String? = null) {
        // A refresh gets a new token and a cursor page reuses the current one. If a page is asked
        // for at token 2 and a refresh then sets token 3, that page's reply is ignored.
        val token = if (dpCursorId == null) ++pageToken else pageToken
        NetworkClient.liveShowService.getRecommendLiveList(dpCursorId)
            .handle({ result: LiveListResult ->
                // A page asked for before a later refresh is dropped.
                if (token != pageToken) return@handle
                appendLiveList(result.list)
                nextCursorId = result.nextCursorId
                liveListRefreshLayout.isRefreshing = false

                if (dpCursorId == null) {
                    val data = liveListAdapterInstance.dataList
                    // Captured before clearing so an expanded tips row stays expanded after
                    // refresh.
                    val followListViewModel = data.filterIsInstance<FollowUserLiveTipsViewModel>().firstOrNull()
                    liveListAdapterInstance.dataList.clear()
                    liveListAdapterInstance.addItem(FKFooterViewModel())
                    val followList = result.followList
                    // Data position right after the tips row: 1 when that row exists, else 0.
                    var index = 0
                    if (followList != null) {
                        liveListAdapterInstance.addData(listOf(
                            FollowUserLiveTipsViewModel(
                                followList,
                                followListViewModel?.showFollowList ?: false
                            )
                        ))
                        index = 1
                    }
                    liveListAdapterInstance.addData(result.list)

                    if (!result.ad.isNullOrEmpty()) {
                        val adModel = AdViewModel(result.ad)
                        // With fewer than 4 shows the ad goes at index, before the shows;
                        // otherwise after the fourth show, at data position 5 with a tips row or 4
                        // without.
                        if (result.list.size < 4) {
                            liveListAdapterInstance.dataList.add(index, adModel)
                        } else {
                            // 插入广告
                            val position = index + 4
                            liveListAdapterInstance.dataList.add(position, adModel)
                        }
                    }
                } else {
                    liveListAdapterInstance.addData(result.list)
                }

                // No further cursor means no more pages, so the adapter switches to its empty
                // view.
                if (nextCursorId.isNullOrEmpty()) {
                    liveListAdapterInstance.showEmptyView()
                }

                // Clears the listener's loading flag so the next scroll to the end can load again.
                // dataList was edited directly, so the whole list is redrawn.
                loadMoreListener.setLoading(false)
                liveListAdapterInstance.notifyDataSetChanged()
            }, {
                // On failure the spinner and loading flag are reset so the user can retry.
                liveListRefreshLayout.isRefreshing = false
                loadMoreListener.setLoading(false)
                false
            }, this)
    }

    /**
     * Acts only on the first ad model and only if its holder is currently laid out; starting also
     * reports the banner page now on screen.
     */
    private fun updateAdPlaying(start: Boolean) {
        liveListAdapterInstance.dataList.filterIsInstance<AdViewModel>().firstOrNull()?.apply {
            val index = liveListAdapterInstance.dataList.indexOf(this)
            val holder = liveListRecyclerView?.findViewHolderForLayoutPosition(index) as? FKLiveAdViewHolder
            holder?.apply {
                currentPosition()?.apply {
                    if (start) {
                        reportAdExposure(this)
                    }
                }
                setAutoScroll(start)
            }
        }
    }

    private fun reportAdExposure(position: Int) {
        // Logs only while MainActivity shows the Live page; a position outside the ad list is
        // ignored.
        val activity = activity as? MainActivity ?: return
        if (activity.currentPageIndex() != MainActivity.MainPagerType.Live.pageIndex) return

        val data = liveListAdapterInstance.dataList
        val adModel = data.filterIsInstance<AdViewModel>().firstOrNull()
        adModel?.list?.apply {
            if (position in indices) {
                SensorsLogLiveShow.trackBannerShow(this[position].itemId)
            }
        }
    }

    /**
     * Shows the spinner, then reloads from the first page, which drops any page still in flight.
     */
    override fun refresh() {
        liveListRefreshLayout.isRefreshing = true
        loadRecommendLiveList()
    }

    override fun scrollToTop() {
        liveListRecyclerView?.scrollToPosition(0)
    }

    private fun appendLiveList(result: List<LiveShowModel>) {
        // The first non-empty list seeds the shared FKLiveConstantsData result once; later lists
        // leave it untouched.
        if (result.size > 0 && FKLiveConstantsData.fkLiveShowResult == null) {
            FKLiveConstantsData.fkLiveShowResult = LiveShowResult.fromLiveShowModel(result.first())
            FKZGLiveEntity.load()
        }
    }

    /**
     * A click whose position is outside the current ad list is ignored; otherwise the click is
     * logged and the ad's URL is opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BannerViewClickEvent) {
        val data = liveListAdapterInstance.dataList
        val adModel = data.filterIsInstance<AdViewModel>().firstOrNull()
        val adList = adModel?.list
        if (adList != null && event.position in adList.indices) {
            SensorsLogLiveShow.trackBannerClick(adList[event.position].itemId)
            UrlRouter.openUrl(activity, adList[event.position].adUrl)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BannerViewShowEvent) {
        // Uses the same page and range checks as the exposure report made on resume.
        reportAdExposure(event.position)
    }
}
