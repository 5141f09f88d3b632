package com.syvolio.live.feed.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.feed.adapter.FeedDetailAdapter
import com.syvolio.live.feed.holder.FeedPraiseListListener
import com.syvolio.live.feed.model.CommentResult
import com.syvolio.live.feed.model.FeedDetailNoCommentModel
import com.syvolio.live.feed.model.FeedDetailPraiseListViewModel
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.PostCommentModel
import com.syvolio.live.profile.model.User
import kotlinx.android.synthetic.main.activity_feed_detail.*

/**
 * One post: the post itself on top, the row of the users who liked it (a tap opens them all),
 * then its comments, oldest first, a page at a time. The input below sends a comment (an empty one
 * is not sent), shown at once under the others; tapping someone else's comment answers them.
 */
class FeedDetailActivity : FKBaseActivity(), FeedPraiseListListener {

    companion object {
        private const val SCROLL_TO_COMMENT_KEY = "SCROLL_TO_COMMENT"
        private const val IGNORE_PUSH_KEY = "IGNORE_PUSH"
        private const val FROM_PUSH_KEY = "FROM_PUSH"
        private const val RECOMMEND_CONTEXT_KEY = "RECOMMEND_CONTEXT"

        /** The post's row, the likers' row, then the comments. */
        private const val FIRST_COMMENT_POSITION = 2

        /**
         * Opens the post. scrollToComment scrolls to the comments once they came and puts the
         * cursor in the input; ignorePush marks a post opened from the app's own screens, fromPush
         * one opened from a notification; recommendContext is the context the post was
         * recommended in (kept as JSON in the intent), reported with the likes.
         */
        fun start(
            context: Context?,
            feedModel: FeedModel,
            scrollToComment: Boolean,
            sensorContext: FeedSensorContext?,
            ignorePush: Boolean = false,
            fromPush: Boolean = false,
            recommendContext: Map<String, Any>? = null
        ) {
            context ?: return
            val intent = Intent(context, FeedDetailActivity::class.java)
                .putModel(feedModel)
                .putModel(sensorContext)
                .putExtra(SCROLL_TO_COMMENT_KEY, scrollToComment)
                .putExtra(IGNORE_PUSH_KEY, ignorePush)
                .putExtra(FROM_PUSH_KEY, fromPush)
                .putExtra(RECOMMEND_CONTEXT_KEY, recommendContext?.let { Gson().toJson(it) })
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.FeedDetail

    private lateinit var feedModel: FeedModel
    private var sensorContext: FeedSensorContext? = null
    private var recommendContext: Map<String, Any>? = null
    private lateinit var adapter: FeedDetailAdapter

    private var commentCursor: String? = null
    private var commentsLoading = false
    private var scrollToComment = false
    private var sending = false

    /** The commenter the next comment answers; null for a plain comment. */
    private var replyUser: User? = null

    private val loadMoreListener = FKLoadMoreListener {
        val cursor = commentCursor
        if (cursor == null) {
            loadMoreDone()
        } else {
            loadComments(cursor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = intent.getModel(FeedModel::class.java)
        if (model == null) {
            finish()
            return
        }
        feedModel = model
        sensorContext = intent.getModel(FeedSensorContext::class.java)
        scrollToComment = intent.getBooleanExtra(SCROLL_TO_COMMENT_KEY, false)
        recommendContext = intent.getStringExtra(RECOMMEND_CONTEXT_KEY)?.let {
            Gson().fromJson<Map<String, Any>>(it, object : TypeToken<Map<String, Any>>() {}.type)
        }

        setContentView(R.layout.activity_feed_detail)
        feedDetailTitleLayout.setSingleTitle(getString(R.string.feed_detail_title))
        feedDetailTitleLayout.setLeftImageClickEvent { finish() }

        adapter = FeedDetailAdapter(this, sensorContext, recommendContext)
        adapter.viewHolderConfig.setOnItemClickListener { item ->
            when (item) {
                is FeedDetailPraiseListViewModel -> FeedLikedUserListActivity.start(this, feedModel.postId)
                is PostCommentModel -> if (!item.user.me) setReplyUser(item.user)
            }
        }
        adapter.viewHolderConfig.setChildClickListeners(mapOf(R.id.feedCommentLayout to { _: Any? ->
            setReplyUser(null)
            showInput()
        }))
        adapter.dataList.add(feedModel)
        adapter.dataList.add(FeedDetailPraiseListViewModel(emptyList()))
        detailRecyclerView.layoutManager = LinearLayoutManager(this)
        detailRecyclerView.adapter = adapter
        detailRecyclerView.addOnScrollListener(loadMoreListener)

        commentButton.onSingleClick { sendComment() }

        loadPost()
        loadLikers()
        loadComments(null)
    }

    /** Reads the post again, so its counts are the server's. */
    private fun loadPost() {
        NetworkClient.feedService.getPost(feedModel.postId).handle(this, { result: ListResult<FeedModel> ->
            val post = result.list?.firstOrNull() ?: return@handle
            feedModel = post
            adapter.dataList[0] = post
            adapter.notifyItemChanged(0)
        })
    }

    /** The likers' row: the first page of the users who liked the post. */
    private fun loadLikers() {
        NetworkClient.userService.feedLikedUserList(feedModel.postId, null).handle(this, { result: ListResult<User> ->
            adapter.dataList[1] = FeedDetailPraiseListViewModel(result.list.orEmpty())
            adapter.notifyItemChanged(1)
        })
    }

    /** The post was liked or unliked from its row: the likers changed. */
    override fun onPraiseListToggled(show: Boolean, showProgress: Boolean) {
        loadLikers()
    }

    // A null cursor loads the first page, whose comments replace those shown.
    private fun loadComments(cursor: String?) {
        if (commentsLoading && cursor != null) return
        commentsLoading = true
        NetworkClient.feedService.getCommentList(feedModel.postId, cursor).handle(this, { result: CommentResult ->
            commentsLoading = false
            onCommentsLoaded(cursor, result)
            loadMoreDone()
        }, {
            commentsLoading = false
            loadMoreDone()
            false
        })
    }

    private fun loadMoreDone() {
        loadMoreListener.setLoading(false)
    }

    private fun onCommentsLoaded(cursor: String?, result: CommentResult) {
        commentCursor = result.nextCursorId?.takeIf { it.isNotEmpty() }
        val data = adapter.dataList
        if (cursor == null) {
            while (data.size > FIRST_COMMENT_POSITION) data.removeAt(data.size - 1)
        } else {
            data.removeAll { it is FKFooterViewModel || it is FeedDetailNoCommentModel }
        }
        // A comment sent from here before its page came is shown already.
        val shownIds = data.filterIsInstance<PostCommentModel>().map { it.commentId }.toSet()
        data.addAll(result.list.orEmpty().filter { it.commentId !in shownIds })
        if (data.size == FIRST_COMMENT_POSITION) {
            data.add(FeedDetailNoCommentModel())
        } else if (commentCursor != null) {
            data.add(FKFooterViewModel(true))
        }
        adapter.notifyDataSetChanged()

        if (cursor == null && scrollToComment) {
            scrollToComment = false
            detailRecyclerView.scrollToPosition(FIRST_COMMENT_POSITION)
            showInput()
        }
    }

    /** The next comment answers user; null makes it a plain comment. */
    private fun setReplyUser(user: User?) {
        replyUser = user
        commentInputEditText.hint = if (user == null) {
            getString(R.string.feed_detail_comment_hint)
        } else {
            getString(R.string.comment_in_reply, user.name, "")
        }
        if (user != null) showInput()
    }

    private fun showInput() {
        commentInputEditText.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(commentInputEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Sends the input as a comment; an empty (or blank) one is not sent. */
    private fun sendComment() {
        val text = commentInputEditText.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) {
            FKToastView.showToast(R.string.feed_detail_comment_empty)
            return
        }
        if (sending) return
        sending = true
        commentButton.isEnabled = false
        val reply = replyUser
        NetworkClient.feedService.sendComment(feedModel.postId, text, reply?.userId()).handle(this, { comment: PostCommentModel ->
            sending = false
            commentButton.isEnabled = true
            commentInputEditText.setText("")
            setReplyUser(null)
            hideKeyboard(commentInputEditText)
            onCommentSent(comment)
            SensorsLogFeed.reportCommentFeed(feedModel.user.userId(), feedModel.postId, feedModel.feedType,
                feedModel.user.relationship ?: "", reply?.userId(), SensorPosition.FeedDetail,
                feedModel.uniqueId ?: feedModel.postId, feedModel.hashtag?.name, sensorContext?.source,
                recommendContext, sensorContext?.scene)
        }, {
            sending = false
            commentButton.isEnabled = true
            false
        })
    }

    private fun onCommentSent(comment: PostCommentModel) {
        feedModel.commentCount += 1
        adapter.notifyItemChanged(0)
        val data = adapter.dataList
        data.removeAll { it is FeedDetailNoCommentModel }
        // After the comments shown (before the footer while more may come).
        adapter.addData(listOf(comment))
        adapter.notifyDataSetChanged()
        detailRecyclerView.scrollToPosition(data.indexOf(comment))
    }
}
