/*
 * Reads the hashtag id and the caller's sensor context from the intent, and finishes at once when
 * the id is missing or empty. It then loads the first page and, as the list scrolls, asks for
 * later pages by cursor. Every answer goes through onPageLoaded, which rebuilds the header, the
 * posts and the single trailing row (empty prompt or footer). A request counter shared by both
 * callbacks means only the newest request may change the list or the loading state, so a pull to
 * refresh started during a load more wins over it.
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
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.feed.adapter.FeedPostListAdapter
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.HashTagFeedResult
import com.syvolio.live.mediapicker.model.HashTag
import kotlinx.android.synthetic.main.activity_hash_tag_feed_list.*

/**
 * A hashtag's page: its name and counts on top, then the posts that carry it, newest first, a
 * page at a time. A tap on a post opens it (on its comment count, at its comments).
 */
class HashTagFeedListActivity : FKBaseActivity() {

    companion object {
        private const val HASH_TAG_ID_KEY = "HASH_TAG_ID"

        fun start(context: Context?, hashTagId: String, sensorContext: FeedSensorContext?) {
            context ?: return
            val intent = Intent(context, HashTagFeedListActivity::class.java)
                .putExtra(HASH_TAG_ID_KEY, hashTagId)
                .putModel(sensorContext)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.Hashtag

    private lateinit var hashTagId: String
    private var sensorContext: FeedSensorContext? = null
    private lateinit var adapter: FeedPostListAdapter
    // Null means no further page; onPageLoaded also stores an empty cursor as null.
    private var nextCursorId: String? = null
    private var loading = false
    // Raised by every loadPage call; a callback whose own number no longer matches it does
    // nothing.
    private var requestGeneration = 0

    // With no cursor left it sends no request and only clears the listener's loading flag.
    private val loadMoreListener = FKLoadMoreListener {
        val cursor = nextCursorId
        if (cursor == null) {
            loadMoreDone()
        } else {
            loadPage(cursor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra(HASH_TAG_ID_KEY)
        if (id.isNullOrEmpty()) {
            finish()
            return
        }
        hashTagId = id
        sensorContext = intent.getModel(FeedSensorContext::class.java)

        setContentView(R.layout.activity_hash_tag_feed_list)
        hashTagTitleBarLayout.setLeftImageClickEvent { finish() }

        // The posts here are shown in the hashtag's frame; their detail reports it as its source.
        val listContext = FeedSensorContext(SensorPosition.Hashtag, sensorContext?.position ?: SensorPosition.Unknown,
            sensorContext?.source, SensorScene.Hashtag)
        adapter = FeedPostListAdapter(listContext)
        // A tap on the comment area opens the post at its comments; a tap elsewhere on the row
        // opens it at the top.
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is FeedModel) openPost(it, false)
        }
        adapter.viewHolderConfig.setChildClickListeners(mapOf(R.id.feedCommentLayout to { item: Any? ->
            if (item is FeedModel) openPost(item, true)
        }))
        hashTagRecyclerView.layoutManager = LinearLayoutManager(this)
        hashTagRecyclerView.adapter = adapter
        hashTagRecyclerView.addOnScrollListener(loadMoreListener)
        hashTagRefreshLayout.setOnRefreshListener { loadPage(null) }

        loadPage(null)
    }

    private fun openPost(feedModel: FeedModel, scrollToComment: Boolean) {
        // The detail reports Hashtag as the position it was opened from.
        val detailContext = FeedSensorContext(SensorPosition.FeedDetail, SensorPosition.Hashtag,
            sensorContext?.source, SensorScene.Hashtag)
        FeedDetailActivity.start(this, feedModel, scrollToComment, detailContext, true)
    }

    // A null cursor loads the first page, whose items replace the list's.
    private fun loadPage(cursor: String?) {
        // Only a load more is dropped while a load is running; a refresh (null cursor) always goes
        // out and takes over the running one.
        if (loading && cursor != null) return
        loading = true
        val generation = ++requestGeneration
        NetworkClient.feedService.getHashTagFeedList(hashTagId, cursor).handle(this, { result: HashTagFeedResult ->
            if (generation == requestGeneration) {
                loading = false
                hashTagRefreshLayout.isRefreshing = false
                onPageLoaded(cursor, result)
                loadMoreDone()
            }
        }, {
            // A failed request keeps the current list and cursor, so the next scroll to the end
            // asks for the same page again.
            if (generation == requestGeneration) {
                loading = false
                hashTagRefreshLayout.isRefreshing = false
                loadMoreDone()
            }
            false
        })
    }

    private fun loadMoreDone() {
        loadMoreListener.setLoading(false)
    }

    private fun onPageLoaded(cursor: String?, result: HashTagFeedResult) {
        // An empty cursor counts as the end, the same as a missing one.
        nextCursorId = result.nextCursorId?.takeIf { it.isNotEmpty() }
        hashTagTitleBarLayout.setSingleTitle("#" + result.hashtag.name)
        val data = adapter.dataList
        if (cursor == null) {
            data.clear()
        } else {
            // On later pages the old footer goes first, so only one footer is ever left, at the
            // end.
            data.removeAll { it is FKFooterViewModel }
        }
        // The header carries the counts of this answer.
        data.removeAll { it is HashTag }
        // The header always sits at index 0 and shows the counts from the newest answer.
        data.add(0, result.hashtag)
        data.addAll(result.list.orEmpty())
        // A hashtag with no posts shows its header and then the empty prompt, with no footer.
        if (data.none { it is FeedModel }) {
            data.add(FKEmptyViewModel(emptyTextRes = R.string.empty_list_prompt))
        } else {
            // A spinner while more pages may come, the "no more" row after the last one.
            data.add(FKFooterViewModel(nextCursorId != null))
        }
        adapter.notifyDataSetChanged()
    }
}
