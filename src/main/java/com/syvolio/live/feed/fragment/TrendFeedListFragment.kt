/*
 * Shows the main feed list. On view creation and on each refresh it fetches a recommended live
 * item and the first feed page in parallel, clears the adapter and refills it. Further pages then
 * come through the cursor-based load-more hooks of BaseFeedListFragment. When the feed cursor runs
 * out it switches to a recommended feed that skips sponsored items. The pageToken field is shared
 * by all three loaders so that pages requested before a refresh are thrown away. Hashtag, publish
 * and EventBus callbacks drive the topic banner, the upload layout and extra refreshes.
 */
package com.syvolio.live.feed.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogAd
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.web.WebStyleEnum
import com.syvolio.live.base.web.WebStyleViewModel
import com.syvolio.live.feed.FeedType
import com.syvolio.live.feed.activity.HashTagFeedListActivity
import com.syvolio.live.feed.event.SwipeRefreshIsEnabledEvent
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.FeedShowCaseViewModel
import com.syvolio.live.liveshow.model.FeedTopLiveModel
import com.syvolio.live.liveshow.model.RecommendLiveAndFeedModel
import com.syvolio.live.main.event.RefreshSpecifyTabUnreadCountEvent
import com.syvolio.live.mediapicker.event.FeedPublishSuccessEvent
import com.syvolio.live.mediapicker.helper.FeedPublishListener
import com.syvolio.live.mediapicker.helper.PublishManager
import com.syvolio.live.mediapicker.model.HashTag
import com.syvolio.live.mediapicker.model.PublishViewModel
import com.syvolio.live.profile.event.UserProfileDataChangeEvent
import com.syvolio.live.startup.express.FKExpressAdType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_feed_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrendFeedListFragment : BaseFeedListFragment(), SwipeRefreshLayout.OnRefreshListener, FeedPublishListener {

    /**
     * Set at construction so the sensor context exists before any view is built or any report is
     * sent.
     */
    init {
        setSensorContext(FeedSensorContext(SensorPosition.Feed, SensorPosition.Feed, null, SensorScene.Feed))
    }

    /**
     * Generation counter for list loads. Only loadRecommendLiveAndFeedData increments it.
     * loadFeedData and loadRecommendFeed capture it without changing it, so their results are
     * dropped once a refresh has started a newer generation.
     */
    private var pageToken = 0

    /**
     * A list holding only the recommended live item counts as empty. Only FeedModel and showcase
     * entries hide the prompt.
     */
    private fun updateEmptyPromptVisibility() {
        val nonEmptyList = getFeedAdapter().dataList.filter { it is FeedModel || it is FeedShowCaseViewModel }
        if (nonEmptyList.isEmpty()) {
            feedEmptyPromptTextView.visibility = View.VISIBLE
        } else {
            feedEmptyPromptTextView.visibility = View.GONE
        }
    }

    /**
     * Records adapter indices for ad slots by counting FeedModel items only. Other items keep the
     * current count, so a slot is overwritten by each later non-feed index until the next
     * FeedModel appears. Example: [live, feedA, feedB, showcase, feedC] gives counts -1, 0, 1, 1,
     * 2, so slot 1 ends at index 3.
     */
    private fun indexAdPositions() {
        val testFeedIndex = DataTesterManager.getFeedAdIndex()

        // count is the position among FeedModel items only
        var count = -1
        getFeedAdapter().dataList.forEachIndexed { index, feedItemBaseModel ->
            if (feedItemBaseModel is FeedModel) {
                count++
            }

            if (count == 1) {
                getAdPositionMap()[SensorsLogAd.getAdPositionName(FKExpressAdType.Feed, 1)] = index
            }

            // The A/B-test index may be null, and then no page ad key is recorded. It follows the
            // same overwrite rule as the fixed slots.
            if (testFeedIndex != null && count == testFeedIndex) {
                getAdPositionMap()["FeedPageAdKey"] = index
                setPageAdPosition(index)
            }

            if (count == 2) {
                getAdPositionMap()[SensorsLogAd.getAdPositionName(FKExpressAdType.Feed, 2)] = index
            }

            if (count == 3) {
                getAdPositionMap()[SensorsLogAd.getAdPositionName(FKExpressAdType.Feed, 3)] = index
            }
        }

        // Runs after the indices are stored, so listeners see the updated ad map.
        onFeedListUpdated()
    }

    /**
     * The publish listener added here is removed again in onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping a showcase card logs the click and opens its URL in card web style.
        getFeedAdapter().viewHolderConfig.childClickListeners[R.id.showcaseCardView] = { any ->
            if (any is FeedShowCaseViewModel) {
                SensorsLogFeed.reportFeedcardClick(any.feedModel.url, any.feedModel.postId)
                UrlRouter.openUrl(context, any.feedModel.url, WebStyleViewModel(WebStyleEnum.CardStyle))
            }
        }

        loadRecommendLiveAndFeedData()
        loadTopicData()
        PublishManager.addListener(this)
        feedUploadMediaLayout.setup(false)

        setupSwipeRefresh()
        resetLoadMoreState()
    }

    /**
     * Both requests map errors to an empty Result, so zip still emits. With no data the live item,
     * list and cursor are all null, which marks the feed as ended and falls through to the
     * recommended feed.
     */
    fun loadRecommendLiveAndFeedData() {
        val token = ++pageToken
        val source1 = NetworkClient.liveShowService.getRecommendLive().onErrorReturn {
            Result<FeedTopLiveModel>()
        }

        val source2 = NetworkClient.feedService.getFeedList().onErrorReturn {
            Result<ListResult<FeedModel>>()
        }

        val disposable = Observable.zip(source1, source2, BiFunction<Result<FeedTopLiveModel>, Result<ListResult<FeedModel>>, RecommendLiveAndFeedModel> { t1, t2 -> RecommendLiveAndFeedModel(t1.data, t2.data?.list, t2.data?.nextCursorId) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->
                    // A page asked for before a later refresh is dropped.
                    if (token != pageToken) return@Consumer
                    setFeedCursorId(model.nextCursorId)
                    // Replaces the list rather than appending, because this is always the first
                    // page of a new generation.
                    getFeedAdapter().dataList.clear()
                    model.recommendLive?.let {
                        getFeedAdapter().addItem(it)
                    }

                    // The unread flag is cleared only after a first page has arrived. The posted
                    // event asks the main screen to redraw the feed tab badge.
                    if (LocalStore.isFeedUnread()) {
                        LocalStore.setFeedUnread(false)
                        EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(MainActivity.MainPagerType.Feed))
                    }

                    model.feedList?.forEach {
                        // Showcase-type posts are wrapped so the adapter renders them as cards.
                        if (it.type == FeedType.ShowCase.value) {
                            getFeedAdapter().addItem(FeedShowCaseViewModel(it))
                        } else {
                            getFeedAdapter().addItem(it)
                        }
                    }

                    setFirstPage(true)
                    getLoadMoreListener().setLoading(false)
                    feedSwipeRefreshLayout.isRefreshing = false
                    notifyListChanged()
                    // A null or empty cursor means there are no more feed pages. The recommended
                    // feed is loaded with the base class's default cursor.
                    if (model.nextCursorId.isNullOrEmpty()) {
                        setFeedEnd(true)
                        loadRecommendFeed()
                    }

                    // Must run after the items are added, since it reads adapter positions.
                    // onRefresh clears the old map beforehand.
                    indexAdPositions()
                }, Consumer {
                    getLoadMoreListener().setLoading(false)
                    feedSwipeRefreshLayout.isRefreshing = false
                    ResultErrorHandler.instance.handle(it)
                })
        addDisposable(disposable)
    }

    /**
     * Only the first hashtag is shown. An empty or missing list leaves the banner as it was. Both
     * outcomes stop the spinner, which can happen before the feed request finishes.
     */
    fun loadTopicData() {
        NetworkClient.feedService.getHashTagList()
                .handle({ tagResult ->
                    tagResult.list?.let { tagList ->
                        if (tagList.isNotEmpty()) {
                            showTopic(tagList[0])
                        }
                    }
                    feedSwipeRefreshLayout.isRefreshing = false
                }, {
                    feedSwipeRefreshLayout.isRefreshing = false
                    false
                }, this)
    }

    fun setupSwipeRefresh() {
        feedSwipeRefreshLayout.isEnabled = true
        feedSwipeRefreshLayout.setOnRefreshListener(this)
        // Moves the refresh spinner 70dp down from the top.
        feedSwipeRefreshLayout.setProgressViewOffset(false, 0, context.dpToPx(70f))
    }

    /**
     * Does nothing when the app bar view is gone. The expand is posted so it runs after pending
     * layout, and it is skipped if the fragment is no longer visible by then. The list scroll
     * itself happens immediately.
     */
    fun scrollToTop() {
        feedAppBarLayout?.let {
            feedAppBarLayout.post {
                if (!isVisible) return@post
                feedAppBarLayout.setExpanded(true, false)
            }
            feedRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * Lets the base class prepare first, then shows the top and reloads from scratch.
     */
    fun refreshFeeds() {
        onBeforeRefresh()
        scrollToTop()
        onRefresh()
    }

    /**
     * Appends the next feed page. It captures the current token without incrementing it, so a
     * refresh in flight invalidates this page.
     */
    override fun loadFeedData(cursor: String?) {
        val token = pageToken
        NetworkClient.feedService.getFeedList(cursor)
                .handle({ resultModel ->
                    if (token != pageToken) return@handle
                    setFeedCursorId(resultModel.nextCursorId)
                    resultModel.list?.forEach {
                        if (it.type == FeedType.ShowCase.value) {
                            getFeedAdapter().addItem(FeedShowCaseViewModel(it))
                        } else {
                            getFeedAdapter().addItem(it)
                        }
                    }

                    getLoadMoreListener().setLoading(false)
                    feedSwipeRefreshLayout.isRefreshing = false
                    notifyListChanged()
                    if (resultModel.nextCursorId.isNullOrEmpty()) {
                        setFeedEnd(true)
                        loadRecommendFeed()
                    }
                }, {
                    getLoadMoreListener().setLoading(false)
                    feedSwipeRefreshLayout.isRefreshing = false
                    false
                }, this)
    }

    /**
     * Sponsored items are skipped. A null cursor marks this as the first recommended page, which
     * also triggers onFeedListUpdated. Later pages only append.
     */
    override fun loadRecommendFeed(cursor: String?) {
        val token = pageToken
        NetworkClient.feedService.getRecommendFeedList(cursor)
                .handle({ resultModel ->
                    if (token != pageToken) return@handle
                    setRecommendCursorId(resultModel.nextCursorId)
                    resultModel.list?.forEach {
                        if (it.sponsor != null) return@forEach

                        if (it.type == FeedType.ShowCase.value) {
                            getFeedAdapter().addItem(FeedShowCaseViewModel(it))
                        } else {
                            getFeedAdapter().addItem(it)
                        }
                    }

                    setFirstPage(cursor == null)
                    updateEmptyPromptVisibility()
                    getLoadMoreListener().setLoading(false)
                    feedSwipeRefreshLayout.isRefreshing = false
                    notifyListChanged()
                    if (cursor == null) {
                        onFeedListUpdated()
                    }
                }, {
                    getLoadMoreListener().setLoading(false)
                    feedSwipeRefreshLayout.isRefreshing = false
                    false
                }, this)
    }

    /**
     * The hashtag screen gets a sensor context that keeps this fragment's position and source as
     * its origin.
     */
    private fun showTopic(hashTag: HashTag) {
        feedTopicLayout.visibility = View.VISIBLE
        feedTopicLayout.setHashTag(hashTag)
        feedTopicLayout.onSingleClick {
            val sensorContext = FeedSensorContext(SensorPosition.Hashtag, getSensorContext().position, getSensorContext().source, SensorScene.Hashtag)
            HashTagFeedListActivity.start(context, hashTag.itemId, sensorContext)
        }
    }

    /**
     * Removing the sticky event stops it from being delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserProfileDataChangeEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        updateUser(event.user)
    }

    /**
     * A publish finished elsewhere reloads the list from the top. The sticky event is consumed
     * once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedPublishSuccessEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        refreshFeeds()
    }

    /**
     * Publish callbacks use safe calls because the view may already be gone.
     */
    override fun onPublishBegin(item: PublishViewModel) {
        feedUploadMediaLayout?.onPublishBegin(item)
    }

    /**
     * A retried publish also reloads the list.
     */
    override fun onPublishRetry(item: PublishViewModel) {
        feedUploadMediaLayout?.onPublishRetry(item)
        refreshFeeds()
    }

    override fun onPublishProgress(item: PublishViewModel) {
        feedUploadMediaLayout?.onPublishProgress(item)
    }

    override fun onPublishSuccess(item: PublishViewModel) {
        feedUploadMediaLayout?.onPublishSuccess(item)
    }

    /**
     * After a failed publish the list scrolls back to the top.
     */
    override fun onPublishError(item: PublishViewModel) {
        feedUploadMediaLayout?.onPublishError(item)
        scrollToTop()
    }

    /**
     * Does nothing if the layout is null. It clears paging state, recommend mode and the ad map
     * before starting a new generation, so stale indices are not reused.
     */
    override fun onRefresh() {
        feedSwipeRefreshLayout?.let {
            setShowingRecommend(false)
            resetLoadMoreState()
            getAdPositionMap().clear()
            feedSwipeRefreshLayout?.isRefreshing = true
            loadRecommendLiveAndFeedData()
            loadTopicData()
            setRecommendCursorId(null)
        }
    }

    /**
     * Other screens can enable or disable pull-to-refresh through this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwipeRefreshIsEnabledEvent) {
        feedSwipeRefreshLayout.isEnabled = event.isEnabled
    }

    /**
     * Refreshes only when the first visible item is position 0. A null layout manager or an empty
     * list (position -1) returns false. True means a refresh was started.
     */
    fun refreshIfAtTop(): Boolean {
        val firstItemPosition = (feedRecyclerView?.layoutManager as? LinearLayoutManager)
                ?.findFirstVisibleItemPosition()
        if (firstItemPosition != null && firstItemPosition in (0..0)) {
            refreshFeeds()
            return true
        }

        return false
    }

    /**
     * Unregisters from PublishManager before the base class tears down.
     */
    override fun onDestroy() {
        PublishManager.removeListener(this)
        super.onDestroy()
    }
}
