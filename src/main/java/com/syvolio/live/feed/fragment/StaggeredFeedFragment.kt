/*
 * Shows recommended posts in a two-column staggered grid with pull-to-refresh, paging on scroll,
 * exposure logging and upload progress. Both a refresh (no cursor) and a load-more (with the
 * stored cursor) go through loadFeedData. A refresh bumps pageToken so that late responses are
 * dropped. The first page replaces the list, and later pages are added before the footer.
 * recommendContexts holds one context per feed in dataList order. Clicks and exposure logs look a
 * feed's context up by its adapter index, so the two lists must grow and clear together. Publish
 * events from PublishManager are forwarded to the upload layout between setupRecyclerView and
 * onDestroy.
 */
package com.syvolio.live.feed.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.DisposedErrorHandler
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKSwipeRefreshLayout
import com.syvolio.live.base.view.decoration.StaggeredGridDecoration
import com.syvolio.live.feed.FeedType
import com.syvolio.live.feed.activity.FeedDetailActivity
import com.syvolio.live.feed.adapter.StaggeredFeedAdapter
import com.syvolio.live.feed.layout.FeedUploadLinearLayout
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.StaggeredFeedModel
import com.syvolio.live.mediapicker.helper.FeedPublishListener
import com.syvolio.live.mediapicker.helper.PublishManager
import com.syvolio.live.mediapicker.model.PublishViewModel
import com.syvolio.live.profile.activity.UserProfileActivity
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class StaggeredFeedFragment : FKBaseFragment(), SwipeRefreshLayout.OnRefreshListener, FeedPublishListener {
    private val adapter: StaggeredFeedAdapter = StaggeredFeedAdapter().apply {
        // Opens the detail screen only for a FeedModel whose dataList index also has a recommend
        // context. Footer clicks fall through the type check and do nothing.
        viewHolderConfig.setOnItemClickListener {
            if (it is FeedModel) {
                val sensorContext = FeedSensorContext(
                        position = SensorPosition.FeedDetail,
                        source = SensorPosition.RecommendFeed,
                        originSource = SensorPosition.Unknown,
                        scene = SensorScene.Recommend
                )
                // indexOf gives -1 when the clicked model is no longer in dataList, for example
                // after a refresh replaced the list. The guard below then skips the launch.
                val index = dataList.indexOf(it)
                if(index >= 0 && recommendContexts.size > index){
                    FeedDetailActivity.start(
                            context,
                            it,
                            false,
                            sensorContext,
                            recommendContext = recommendContexts[index]
                    )
                }
            }
        }

        // A click on a card's header user area opens that user's profile. It uses the same index
        // guard as the item click, so the recommend context passed always belongs to the clicked
        // post.
        viewHolderConfig.setChildClickListeners(mapOf(R.id.feedHeaderUserLayout to {
            if (it is FeedModel){
                val sensorContext = ProfileSensorContext(
                        refer = ViewProfilePrefer.RecommendFeedToProfile.value,
                        postId = it.postId,
                        isMe = it.user.me,
                        source = SensorPosition.RecommendFeed,
                        position = SensorPosition.Unknown,
                        scene = SensorScene.Recommend
                )
                val index = dataList.indexOf(it)
                if(index >= 0 && recommendContexts.size > index){
                    UserProfileActivity.start(
                            context,
                            it.user,
                            sensorContext,
                            recommendContext = recommendContexts[index]
                    )
                }
            }
        }))
    }

    /**
     * Cursor from the last successful response. Load-more runs only while it is non-null and
     * non-empty, so a last page without a cursor stops paging until the next refresh.
     */
    private var nextCursorId: String? = null
    /**
     * Raised on every refresh and captured by each request. Example: refresh A takes token 1, then
     * refresh B takes token 2. When A's page arrives, 1 != 2, so it is ignored. A load-more that
     * is still in flight when a refresh starts is dropped the same way.
     */
    private var pageToken = 0
    /**
     * Adapter positions already reported by logVisibleFeeds. It keeps each position to a single
     * exposure log until a refresh clears it.
     */
    private val loggedPositions = mutableListOf<Int>()
    /**
     * One entry per feed item, at the same index the feed has in dataList. The footer has no
     * entry, so its index is never below this list's size.
     */
    private val recommendContexts = mutableListOf<Map<String, Any>>()

    /**
     * Built on first access through loadMoreListener. Reaching the list end loads the page after
     * nextCursorId, or does nothing when no usable cursor is stored.
     */
    private val loadMoreLazy =
        lazy {
            FKLoadMoreListener {
                nextCursorId?.takeIf { it.isNotEmpty() }?.let {
                    loadFeedData(it)
                }
            }
        }

    private val loadMoreListener: FKLoadMoreListener by loadMoreLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_staggered_feed, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupRefreshLayout()
    }

    /**
     * Pairs with addListener in setupRecyclerView. Publish callbacks can still arrive after the
     * view is gone, which is why they use view?.
     */
    override fun onDestroy() {
        PublishManager.removeListener(this)
        super.onDestroy()
    }

    override fun onRefresh() {
        // Turns the spinner on directly, so it also shows when onRefresh is called from code and
        // not from a swipe. It then loads the first page without a cursor.
        requireView().findViewById<FKSwipeRefreshLayout>(R.id.staggeredFeedRefreshLayout)
            .isRefreshing = true
        loadFeedData()
    }

    private fun setupRefreshLayout() {
        requireView().findViewById<FKSwipeRefreshLayout>(R.id.staggeredFeedRefreshLayout)
            .setOnRefreshListener(this)
        // The spinner starts at 0 and stops 70dp below the top of the refresh layout.
        requireView().findViewById<FKSwipeRefreshLayout>(R.id.staggeredFeedRefreshLayout)
            .setProgressViewOffset(
                false,
                0,
                context.dpToPx(70f)
            )
        requireView().findViewById<FKSwipeRefreshLayout>(R.id.staggeredFeedRefreshLayout)
            .setColorSchemeColors(
                0xFFFF4040.toInt()
            )
    }


    private fun setupRecyclerView() {
        // Publish events start flowing once the view is set up. Removal happens only in onDestroy.
        PublishManager.addListener(this)
        requireView().findViewById<FeedUploadLinearLayout>(R.id.staggeredFeedUploadLayout)
                .setup(false)

        requireView().findViewById<RecyclerView>(R.id.staggeredFeedRecyclerView)
                .apply {
                    adapter = this@StaggeredFeedFragment.adapter
                    // Two vertical spans. logVisibleFeeds reads exactly two span positions to
                    // match.
                    layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    addItemDecoration(StaggeredGridDecoration(context.dpToPx(6)))
                    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                    addOnScrollListener(loadMoreListener)
                    // Exposure logging runs on each scroll event, next to the load-more
                    // listener.
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            logVisibleFeeds()
                        }
                    })
                }
    }

    fun scrollToTop() {
        // The app bar expansion is posted, so it runs after pending layout. It is skipped if the
        // fragment is hidden by then. The list itself jumps to position 0 at once.
        requireView().findViewById<AppBarLayout>(R.id.staggeredFeedAppBarLayout).post {
            if (!isVisible) {
                return@post
            }
            requireView().findViewById<AppBarLayout>(R.id.staggeredFeedAppBarLayout).setExpanded(true, false)
        }
        requireView().findViewById<RecyclerView>(R.id.staggeredFeedRecyclerView).scrollToPosition(0)
    }

    // Reports each visible feed once; positions are cleared on refresh
    private fun logVisibleFeeds() {
        requireView().findViewById<RecyclerView>(R.id.staggeredFeedRecyclerView).apply {
            // With any other layout manager the cast gives null, and nothing is logged.
            val layoutManager = layoutManager as? StaggeredGridLayoutManager
            layoutManager?.let {
                // Each array holds one position per span. A span with no visible item reports
                // RecyclerView.NO_POSITION (-1). Example: first positions [-1, 3] give min -1,
                // coerced to 0.
                val firstVisibleList = it.findFirstVisibleItemPositions(IntArray(2))
                val lastVisibleList = it.findLastVisibleItemPositions(IntArray(2))
                val firstPosition = minOf(firstVisibleList.first(), firstVisibleList.last()).coerceAtLeast(0)
                // If both last positions are -1, the range 0..-1 is empty and the loop does not
                // run.
                val lastPosition = maxOf(lastVisibleList.first(), lastVisibleList.last())
                for (index in firstPosition..lastPosition) {
                    // The size check on recommendContexts also leaves out the footer. With 20
                    // feeds, the footer sits at index 20, and 20 is not below the 20 contexts.
                    if(!loggedPositions.contains(index) && this@StaggeredFeedFragment.adapter.dataList.size > index && recommendContexts.size > index) {
                        val feedModel = this@StaggeredFeedFragment.adapter.dataList[index] as? FeedModel
                        feedModel?.let { nextFeedModel ->
                            loggedPositions.add(index)
                            SensorsLogFeed.logFeedExposure(
                                    opponentCount = nextFeedModel.imageListCount,
                                    targetUserId = nextFeedModel.user.userId(),
                                    albumId = nextFeedModel.postId,
                                    albumType = nextFeedModel.feedType,
                                    uid = nextFeedModel.uniqueId,
                                    recommendContext = recommendContexts[index]
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onPublishProgress(item: PublishViewModel) {
        // view? is null once the view is destroyed but the fragment is still registered. The event
        // is then dropped.
        view?.findViewById<FeedUploadLinearLayout>(R.id.staggeredFeedUploadLayout)?.onPublishProgress(item)
    }

    override fun onPublishSuccess(item: PublishViewModel) {
        view?.findViewById<FeedUploadLinearLayout>(R.id.staggeredFeedUploadLayout)?.onPublishSuccess(item)
    }

    override fun onPublishBegin(item: PublishViewModel) {
        view?.findViewById<FeedUploadLinearLayout>(R.id.staggeredFeedUploadLayout)?.onPublishBegin(item)
        // A new publish returns the list to the top and expands the app bar.
        if (view != null) scrollToTop()
    }

    override fun onPublishError(item: PublishViewModel) {
        view?.findViewById<FeedUploadLinearLayout>(R.id.staggeredFeedUploadLayout)?.onPublishError(item)
    }

    override fun onPublishRetry(item: PublishViewModel) {
        view?.findViewById<FeedUploadLinearLayout>(R.id.staggeredFeedUploadLayout)?.onPublishRetry(item)
    }

    private fun loadFeedData(cursorId: String? = null) {
        // A refresh takes a new token. A load-more keeps the current one, so a refresh started
        // later invalidates it.
        val token = if (cursorId == null) ++pageToken else pageToken
        // Results are handled on the main thread, because they change adapter data and views.
        val disposed: Disposable? = NetworkClient.feedService.staggeredFeeds(cursorId)
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<ListResult<StaggeredFeedModel>> {
                            // A page asked for before a later refresh is dropped.
                            if (token != pageToken) return@Consumer
                            // Every accepted page, first or later, replaces the cursor that the
                            // next load-more will use.
                            nextCursorId = it.nextCursorId
                            loadMoreListener.setLoading(false)
                            requireView().findViewById<FKSwipeRefreshLayout>(R.id.staggeredFeedRefreshLayout)
                                    .isRefreshing = false
                            // A refresh empties both index-aligned lists together and adds a fresh
                            // footer, so the new feeds are added before it. It also stores the
                            // refresh time.
                            if (cursorId == null) {
                                adapter.dataList.clear()
                                recommendContexts.clear()
                                adapter.addItem(FKFooterViewModel())
                                LocalStore.feedRefreshTime.set(System.currentTimeMillis())
                            }

                            // The footer's index before appending is the start of the inserted
                            // range (the feeds go in before the footer, which stays last). For
                            // example, 21 items before and 10 added gives an insert of 10 items at
                            // position 20.
                            val refreshCount = adapter.dataSize - 1
                            val newRecommendList = it.list
                            // ShowCase feeds are skipped for both lists, so the feed indexes and
                            // context indexes stay equal.
                            newRecommendList?.forEach loop@ { model ->
                                if (model.feed.type == FeedType.ShowCase.value) {
                                    return@loop
                                }

                                // The feed and its recommend context are added one after the
                                // other, keeping them at the same index.
                                adapter.addData(listOf(model.feed))
                                recommendContexts.add(model.recommendContext)
                            }
                            // No further cursor means this is the last page. The footer's loading
                            // flag is turned off so it stops showing progress.
                            if (it.nextCursorId.isNullOrEmpty()) {
                                adapter.footerModel()?.let { lastItem ->
                                    lastItem.isLoading =
                                        false
                                }
                            }
                            if (cursorId == null) {
                                // After a refresh the whole list is rebound. If positions had been
                                // logged before, they now point at replaced items, so they are
                                // cleared and the visible ones are logged again.
                                adapter.notifyDataSetChanged()
                                if(!loggedPositions.isEmpty()){
                                    loggedPositions.clear()
                                    logVisibleFeeds()
                                }
                            } else {
                                // The count is the number of feeds just added. Example: dataSize
                                // 31 and refreshCount 20 give 31 - 1 - 20 = 10. If every feed on
                                // the page was ShowCase, the count is 0.
                                adapter.notifyItemRangeInserted(refreshCount, adapter.dataSize - 1 - refreshCount)
                                // The footer, which stops its progress after the last page.
                                adapter.notifyItemChanged(adapter.dataSize - 1)
                            }
                        },
                        DisposedErrorHandler({
                            // On failure the paging lock and the spinner are released, so the user
                            // can pull or scroll to try again. The token is not checked here.
                            loadMoreListener.setLoading(false)
                            requireView().findViewById<FKSwipeRefreshLayout>(R.id.staggeredFeedRefreshLayout)
                                .isRefreshing = false
                            false
                        }, this))
        disposed?.let { addDisposable(it) }
    }
}
