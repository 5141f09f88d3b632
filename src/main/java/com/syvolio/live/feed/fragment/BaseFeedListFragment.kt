package com.syvolio.live.feed.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogAd
import com.syvolio.live.feed.activity.FeedDetailActivity
import com.syvolio.live.feed.adapter.FeedListAdapter
import com.syvolio.live.feed.helper.FeedVideoPlayHelper
import com.syvolio.live.feed.model.FKExpressAdModel
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.FeedShowCaseViewModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.startup.express.FKExpressAdCallBack
import com.syvolio.live.startup.express.FKExpressAdInstantiate
import com.syvolio.live.startup.express.FKExpressAdType
import com.syvolio.live.startup.express.tracePositionShow
import com.syvolio.live.startup.express.updateShowTime
import kotlinx.android.synthetic.main.fragment_feed_list.*

/**
 * A feed list page: the list of posts (with show cases, the recommended lives row, an ad and the
 * footer), paged by cursor. Load more asks [loadFeedData] with the feed's cursor while the feed has
 * more, then [loadRecommendFeed] with the recommended posts' cursor. The video post that holds the
 * list's focus plays; a tap on a post opens its detail.
 */
open class BaseFeedListFragment : FKBaseFragment() {

    private var sensorContext = FeedSensorContext(SensorPosition.Feed, SensorPosition.Feed, null, SensorScene.Feed)

    private val feedAdapter = FeedListAdapter { sensorContext }

    /** Ad position names (SensorsLogAd) to list indices, traced for exposure while scrolling. */
    private val adPositionMap = mutableMapOf<String, Int>()

    /** The list index the feed's ad goes at; -1 for none. */
    private var pageAdPosition = -1
    private var adInstantiate: FKExpressAdInstantiate? = null

    private var feedCursorId: String? = null
    private var recommendCursorId: String? = null
    private var isFirstPage = false
    private var isFeedEnd = false
    private var isShowingRecommend = false

    private var videoPlayHelper: FeedVideoPlayHelper? = null

    private val loadMoreListener: FKLoadMoreListener = FKLoadMoreListener {
        val feedCursor = feedCursorId
        val recommendCursor = recommendCursorId
        when {
            !isFeedEnd && !feedCursor.isNullOrEmpty() -> loadFeedData(feedCursor)
            isFeedEnd && !recommendCursor.isNullOrEmpty() -> {
                setShowingRecommend(true)
                loadRecommendFeed(recommendCursor)
            }
            // Nothing more to ask for now; a later scroll may try again.
            else -> getLoadMoreListener().setLoading(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feed_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedAdapter.viewHolderConfig.setOnItemClickListener { item ->
            if (item is FeedModel) {
                FeedDetailActivity.start(context, item, false, sensorContext)
            }
        }
        feedRecyclerView.layoutManager = LinearLayoutManager(context)
        feedRecyclerView.adapter = feedAdapter
        feedRecyclerView.addOnScrollListener(loadMoreListener)
        // The focus line is a third down the screen: the video post across it plays.
        videoPlayHelper = FeedVideoPlayHelper(requireContext(), feedRecyclerView, feedAdapter.dataList, context.getScreenHeight() / 3)
        feedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                videoPlayHelper?.updateVideoPlayback()
                recyclerView.tracePositionShow(adPositionMap) { SensorsLogAd.trackPositionShow(it) }
            }
        })
    }

    fun getFeedAdapter(): FeedListAdapter = feedAdapter

    fun getAdPositionMap(): MutableMap<String, Int> = adPositionMap

    fun setPageAdPosition(position: Int) {
        pageAdPosition = position
    }

    fun setSensorContext(context: FeedSensorContext) {
        sensorContext = context
    }

    fun getSensorContext(): FeedSensorContext = sensorContext

    fun setFeedCursorId(cursor: String?) {
        feedCursorId = cursor
    }

    fun setRecommendCursorId(cursor: String?) {
        recommendCursorId = cursor
    }

    fun setFirstPage(firstPage: Boolean) {
        isFirstPage = firstPage
    }

    /** The feed has no more pages; what follows comes from the recommended posts. */
    fun setFeedEnd(feedEnd: Boolean) {
        isFeedEnd = feedEnd
        if (feedEnd) setShowingRecommend(true)
    }

    fun setShowingRecommend(showing: Boolean) {
        isShowingRecommend = showing
    }

    fun isShowingRecommend(): Boolean = isShowingRecommend

    fun getLoadMoreListener(): FKLoadMoreListener = loadMoreListener

    /** Starts paging again from the first page of the feed. */
    fun resetLoadMoreState() {
        feedCursorId = null
        recommendCursorId = null
        isFeedEnd = false
        loadMoreListener.setLoading(false)
    }

    /**
     * Shows the list as it is now, with the footer last: a spinner while the feed or the
     * recommended posts have more, else the end text. A first page starts the focused video.
     */
    fun notifyListChanged() {
        feedAdapter.removeFooter()
        if (feedAdapter.dataList.any { it is FeedModel || it is FeedShowCaseViewModel }) {
            feedAdapter.addFooter(FKFooterViewModel(!isFeedEnd || !recommendCursorId.isNullOrEmpty()))
        }
        feedAdapter.notifyDataSetChanged()
        if (isFirstPage) {
            playCenteredVideoAfterLayout()
        }
    }

    /** Once the list has laid the new items out, the video post across the focus line plays. */
    private fun playCenteredVideoAfterLayout() {
        val list = feedRecyclerView ?: return
        list.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                list.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (isResumed) videoPlayHelper?.playCenteredVideo()
            }
        })
    }

    /** The list was rebuilt: the ad goes at its position (when the feed places one). */
    open fun onFeedListUpdated() {
        val position = pageAdPosition
        if (position < 0 || position > feedAdapter.dataList.size) return
        if (feedAdapter.dataList.any { it is FKExpressAdModel }) return
        adInstantiate?.release()
        adInstantiate = FKExpressAdInstantiate(object : FKExpressAdCallBack {
            override fun onRenderSuccess(adView: View?, providerName: String?) {
                val list = feedAdapter.dataList
                if (view == null || pageAdPosition < 0 || list.any { it is FKExpressAdModel }) return
                list.add(pageAdPosition.coerceIn(0, list.size), FKExpressAdModel(adView))
                updateShowTime(FKExpressAdType.Feed)
                feedAdapter.notifyDataSetChanged()
            }

            override fun onAdClicked(providerName: String?) {}

            override fun onAdError(adId: String?, code: Int, providerName: String?) {}

            override fun onAdClosed(adId: String?, providerName: String?) {
                feedAdapter.dataList.removeAll { it is FKExpressAdModel }
                feedAdapter.notifyDataSetChanged()
            }
        })
        adInstantiate?.loadAd(activity, DataTesterManager.getExpressAdProviders())
    }

    /** Before a pull or tap refresh: the playing video stops and the ad is placed anew. */
    fun onBeforeRefresh() {
        videoPlayHelper?.pauseVisibleVideos()
        pageAdPosition = -1
    }

    /** The posts of user show their new profile (name, avatar). */
    fun updateUser(user: User?) {
        user ?: return
        val list = feedAdapter.dataList
        list.forEachIndexed { index, item ->
            if (item is FeedModel && item.user.userId() == user.userId()) {
                list[index] = item.copy(user = user)
            } else if (item is FeedShowCaseViewModel && item.feedModel.user.userId() == user.userId()) {
                list[index] = FeedShowCaseViewModel(item.feedModel.copy(user = user))
            }
        }
        feedAdapter.notifyDataSetChanged()
    }

    /** True when the list can't scroll further up and the header above it is fully open. */
    fun isAtTop(): Boolean {
        val list = feedRecyclerView ?: return true
        return !list.canScrollVertically(-1) && (feedAppBarLayout?.top ?: 0) >= 0
    }

    /** The page became visible (tab selected). */
    fun onShowFeed() {
        feedRecyclerView?.post { feedRecyclerView?.tracePositionShow(adPositionMap) { SensorsLogAd.trackPositionShow(it) } }
    }

    fun onResumeFeed() {
        if (view == null) return
        videoPlayHelper?.playCenteredVideo()
    }

    fun onPauseFeed() {
        videoPlayHelper?.pauseVisibleVideos()
    }

    /** The post the list is on now (the first fully shown, else the one across the focus line). */
    fun getCurrentFeedModel(): FeedModel? = videoPlayHelper?.findCenteredFeedModel()

    open fun loadFeedData(cursor: String?) {}

    open fun loadRecommendFeed(cursor: String? = null) {}

    override fun onPause() {
        onPauseFeed()
        super.onPause()
    }

    override fun onDestroyView() {
        adInstantiate?.release()
        adInstantiate = null
        videoPlayHelper = null
        super.onDestroyView()
    }
}
