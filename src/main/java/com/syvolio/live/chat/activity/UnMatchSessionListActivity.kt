package com.syvolio.live.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FKSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.chat.adapter.ContactSessionAdapter
import com.syvolio.live.chat.model.InboxSessionViewModel
import kotlinx.android.synthetic.main.activity_unmatch_session_list.*

/**
 * The sessions with users the signed-in user is no longer matched with (the Chat tab shows them
 * as one placeholder row). A tap opens the chat and clears the session's unread count.
 */
class UnMatchSessionListActivity : FKBaseActivity() {

    override val sensorPosition: SensorPosition
        get() = SensorPosition.UnMatchList

    private var cursorId: String? = null

    private val sessionAdapter by lazy {
        ContactSessionAdapter().apply {
            viewHolderConfig.setOnItemClickListener { (it as? InboxSessionViewModel)?.let(::openSession) }
        }
    }

    private val loadMoreListener by lazy {
        FKLoadMoreListener { cursorId?.takeIf { it.isNotEmpty() }?.let { loadSessions(it) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unmatch_session_list)

        unMatchListTitleLayout.setSingleTitle(getString(R.string.unmatch_session_list_title))
        unMatchListTitleLayout.setLeftImageClickEvent { onBackPressed() }
        unMatchListRecyclerView.apply {
            adapter = sessionAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(loadMoreListener)
        }
        unMatchListRefreshLayout.setOnRefreshListener { loadSessions(null) }
        loadSessions(null)
    }

    /** Loads the first page (cursor null, replacing the list) or the page after cursor. */
    private fun loadSessions(cursor: String?) {
        loadMoreListener.setLoading(true)
        NetworkClient.contactService.getInboxSessionList(cursor, unmatch = true).handle(this, { result ->
            unMatchListRefreshLayout.isRefreshing = false
            loadMoreListener.setLoading(false)
            if (cursor == null) sessionAdapter.clearData()
            sessionAdapter.removeFooter()
            result.list?.let { list -> sessionAdapter.addData(list.map { InboxSessionViewModel(it) }) }
            cursorId = result.nextCursorId
            if (!cursorId.isNullOrEmpty()) sessionAdapter.addFooter(FKFooterViewModel())
            sessionAdapter.notifyDataSetChanged()
        }, {
            unMatchListRefreshLayout.isRefreshing = false
            loadMoreListener.setLoading(false)
            false
        })
    }

    private fun openSession(session: InboxSessionViewModel) {
        val sensorContext = FKSensorContext(SensorPosition.MessageDetail, SensorPosition.UnMatchList,
                SensorPosition.UnMatchList, SensorScene.Chat)
        ChatActivity.startChatForResult(this, session, intent.getIntExtra(EXTRA_OTHER_UNREAD, 0), 0,
                true, session.type, sensorContext)
        if (session.inboxSession.unread > 0) {
            NetworkClient.contactService.clearUnread(session.itemId).handle(this, {})
            session.inboxSession.unread = 0
            sessionAdapter.notifyItemChanged(sessionAdapter.dataList.indexOf(session))
        }
    }

    companion object {
        private const val EXTRA_OTHER_UNREAD = "OTHER_UNREAD_COUNT"

        /**
         * Opens the list from the Chat tab's placeholder row (sessionId, with unread the unmatched
         * sessions' total, which the tab has already taken off its count); otherUnread, the unread
         * count of the other sessions, shows on the back button of the chats opened from here.
         */
        fun open(activity: Activity?, sessionId: String, unread: Int, otherUnread: Int) {
            activity ?: return
            activity.startActivity(Intent(activity, UnMatchSessionListActivity::class.java)
                    .putExtra(EXTRA_OTHER_UNREAD, otherUnread))
            FKBaseActivity.setActivityTransition(activity)
        }
    }
}
