package com.syvolio.live.profile.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogProfile
import com.syvolio.live.base.view.decoration.ProfileGridDecoration
import com.syvolio.live.feed.activity.FeedDetailListActivity
import com.syvolio.live.feed.helper.FeedListPagerDataSource
import com.syvolio.live.feed.model.FeedModel
import io.reactivex.Observable

/**
 * Shows posts from getPraisedFeedList in a two-column staggered grid. The inherited list logic
 * calls requestList with a page id and fills the adapter returned by the adapter property. One
 * lazily built PraisedFeedAdapter serves the layout manager, the item decoration and that
 * property, so all three share one span count and one click listener. Tapping a post starts a
 * detail list activity and hands it the posts loaded so far, the tapped index, the next cursor and
 * a loader for the same endpoint, so the detail list can keep paging. A thumbnail click is logged
 * for each tap on a post.
 */
class PraisedFeedFragment : FKBaseListFragment<FeedModel>() {

    companion object {
        fun newInstance(): PraisedFeedFragment {
            return PraisedFeedFragment()
        }
    }

    /**
     * Built on first access, so the click listener is registered once.
     */
    private val praisedFeedAdapter: PraisedFeedAdapter by lazy {
        PraisedFeedAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                (it as? FeedModel)?.let { feedModel ->

                    val feedModelList = dataList.filterIsInstance<FeedModel>()

                    // nextCursorId and the loader lambda let the detail list fetch further pages
                    // from where this grid stopped, using the same endpoint.
                    val dataSource = FeedListPagerDataSource(
                        feedModelList,
                        feedModelList.indexOf(feedModel),
                        nextCursorId,
                        { pageId ->
                            NetworkClient.feedService.getPraisedFeedList(pageId)
                        }
                    )

                    val sensorContext = FeedSensorContext(
                        SensorPosition.PostStream,
                        SensorPosition.PraisedFeed,
                        SensorPosition.Setting,
                        SensorScene.LikedPost
                    )

                    // If the fragment has no context, no activity starts, but the click below is
                    // still logged.
                    context?.let { context ->
                        FeedDetailListActivity.start(
                            context,
                            dataSource,
                            getString(R.string.follow_post),
                            sensorContext
                        )
                    }

                    SensorsLogProfile.thumbnailClick(
                        feedModel.user.userId(),
                        feedModel.postId,
                        feedModel.feedType,
                        feedModel.hashtag?.name,
                        feedModel.uniqueId.orEmpty(),
                        SensorPosition.PraisedFeed,
                        SensorPosition.Setting
                    )
                }
            }
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        // The column count comes from the adapter, so the layout manager agrees with getSpanSize.
        recyclerView.layoutManager =
            StaggeredGridLayoutManager(
                praisedFeedAdapter.getSpanCount(),
                StaggeredGridLayoutManager.VERTICAL
            )
        recyclerView.addItemDecoration(ProfileGridDecoration(praisedFeedAdapter, context.dpToPx(2)))
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun requestList(pageId: String?): Observable<Result<ListResult<FeedModel>>>? {
        return NetworkClient.feedService.getPraisedFeedList(pageId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the base view setup is done first; the prompt starts hidden.
        showEmptyPrompt(false)
    }

    override val emptyViewModel: FKEmptyViewModel?
        get() = FKEmptyViewModel(emptyTextRes = R.string.empty_list_prompt)

    override val adapter: FKBaseRecyclerViewAdapter get() {
        // Always returns the same lazy instance that setupRecyclerView used.
        return praisedFeedAdapter
    }

}
