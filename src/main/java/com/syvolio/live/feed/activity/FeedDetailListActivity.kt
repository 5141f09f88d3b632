/*
 * Passes a FeedListPagerDataSource from the caller to this screen through ProfileFeedListCache.
 * start stores the source under a random key, onCreate looks it up (and finishes if none is
 * found), and onDestroy removes it only when the screen is finishing. The list starts with the
 * posts the source already holds, plus a footer while hasMore, and scrolls to the source's index.
 * The scroll listener then appends further pages through loadNextPage. A tap on a post opens its
 * detail, and a tap on its comment area opens the detail scrolled to the comments.
 */
package com.syvolio.live.feed.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.feed.adapter.FeedPostListAdapter
import com.syvolio.live.feed.helper.FeedListPagerDataSource
import com.syvolio.live.feed.helper.ProfileFeedListCache
import com.syvolio.live.feed.model.FeedModel
import kotlinx.android.synthetic.main.activity_feed_detail_list.*
import java.util.UUID

/**
 * The posts of a list (a profile's or the liked posts) one after another, from the one opened,
 * going on with the list's further pages through its data source as the end comes near. A tap
 * opens a post's detail.
 */
class FeedDetailListActivity : FKBaseActivity() {

    companion object {
        private const val DATA_SOURCE_KEY = "DATA_SOURCE_KEY"
        private const val TITLE_KEY = "TITLE"

        /**
         * The data source stays in ProfileFeedListCache while the screen is open (an intent
         * cannot carry its request); the intent carries its key.
         */
        fun start(context: Context?, dataSource: FeedListPagerDataSource, title: String?, sensorContext: FeedSensorContext?) {
            context ?: return
            // A fresh UUID per launch keeps two open lists from sharing or overwriting one cache
            // entry.
            val key = UUID.randomUUID().toString()
            ProfileFeedListCache.cache[key] = dataSource
            val intent = Intent(context, FeedDetailListActivity::class.java)
                .putExtra(DATA_SOURCE_KEY, key)
                .putExtra(TITLE_KEY, title)
                .putModel(sensorContext)
            // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.PostStream

    /**
     * The key is kept so that onDestroy can remove this screen's cache entry.
     */
    private var dataSourceKey: String? = null
    private lateinit var dataSource: FeedListPagerDataSource
    private var sensorContext: FeedSensorContext? = null
    private lateinit var adapter: FeedPostListAdapter

    /**
     * Each outcome of loadNextPage below resets the listener's loading flag, so the listener can
     * fire again near the end.
     */
    private val loadMoreListener = FKLoadMoreListener { loadNextPage() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataSourceKey = intent.getStringExtra(DATA_SOURCE_KEY)
        val source = dataSourceKey?.let { ProfileFeedListCache.cache[it] }
        if (source == null) {
            finish()
            return
        }
        dataSource = source
        sensorContext = intent.getModel(FeedSensorContext::class.java)

        setContentView(R.layout.activity_feed_detail_list)
        detailListTitleBarLayout.setSingleTitle(intent.getStringExtra(TITLE_KEY))
        detailListTitleBarLayout.setLeftImageClickEvent { finish() }

        adapter = FeedPostListAdapter(sensorContext)
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is FeedModel) openPost(it, false)
        }
        adapter.viewHolderConfig.setChildClickListeners(mapOf(R.id.feedCommentLayout to { item: Any? ->
            if (item is FeedModel) openPost(item, true)
        }))
        // The pages the source already loaded are shown at once, with no new request.
        adapter.dataList.addAll(dataSource.feedModelList)
        if (dataSource.hasMore) {
            adapter.dataList.add(FKFooterViewModel(true))
        }
        val layoutManager = LinearLayoutManager(this)
        detailListRecyclerView.layoutManager = layoutManager
        detailListRecyclerView.adapter = adapter
        detailListRecyclerView.addOnScrollListener(loadMoreListener)
        // The index is clamped to the list. With 5 posts and index 7 it scrolls to position 4;
        // with an empty list, to 0. An offset of 0 puts the opened post at the top.
        layoutManager.scrollToPositionWithOffset(dataSource.index.coerceIn(0, (dataSource.feedModelList.size - 1).coerceAtLeast(0)), 0)

        // Opened on the last post loaded: the next page is needed at once.
        if (dataSource.index >= dataSource.feedModelList.size - 1) {
            // With an empty list, size - 1 is -1, so any index also loads the first page here.
            loadNextPage()
        }
    }

    private fun openPost(feedModel: FeedModel, scrollToComment: Boolean) {
        // The fifth argument is ignorePush: the post is opened from the app's own screen.
        FeedDetailActivity.start(this, feedModel, scrollToComment, sensorContext, true)
    }

    private fun loadNextPage() {
        // The footer is removed before the new posts are appended, so they follow the existing
        // ones. A footer is added back at the end only while hasMore.
        val asked = dataSource.loadNextPage(this, { added ->
            adapter.removeFooter()
            adapter.dataList.addAll(added)
            if (dataSource.hasMore) {
                adapter.dataList.add(FKFooterViewModel(true))
            }
            adapter.notifyDataSetChanged()
            loadMoreListener.setLoading(false)
        }, {
            loadMoreListener.setLoading(false)
        })
        // When the source neither started a request nor is already loading, no callback will reset
        // the flag, so it is reset here. While a load is running, its callbacks reset it.
        if (!asked && !dataSource.isLoading) {
            loadMoreListener.setLoading(false)
        }
    }

    override fun onDestroy() {
        // The cached source is removed only when the screen is finishing. A destroy followed by
        // recreation keeps it, because the recreated activity reads the same key from its intent.
        if (isFinishing) {
            dataSourceKey?.let { ProfileFeedListCache.cache.remove(it) }
        }
        super.onDestroy()
    }
}
