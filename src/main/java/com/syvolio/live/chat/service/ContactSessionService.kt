package com.syvolio.live.chat.service

import android.content.Context
import com.syvolio.live.MainActivity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.chat.model.InboxSessionViewModel
import com.syvolio.live.main.event.RefreshSpecifyTabUnreadCountEvent
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Told when the sessions held by ContactSessionService changed outside the list that shows them
 * (a session read in the chat screen).
 */
interface UpdateContactSessionListListener {
    fun onSessionListLoaded(sessionList: List<InboxSessionViewModel>)
}

/**
 * The signed-in user's sessions as the Chat tab last loaded them, in list order, for the screens
 * that open a chat (the chat screen, the match-success card) and read or clear a session's unread
 * count. Listeners are held weakly: a destroyed list is not kept alive.
 */
class ContactSessionService private constructor() {

    private val sessions = mutableListOf<InboxSessionViewModel>()
    private val listeners = mutableListOf<WeakReference<UpdateContactSessionListListener>>()

    fun addListener(listener: UpdateContactSessionListListener) {
        listeners.removeAll { it.get() == null || it.get() === listener }
        listeners.add(WeakReference(listener))
    }

    /** Appends sessions; one already held (same itemId) is replaced in place. */
    fun addSessions(list: List<InboxSessionViewModel>) {
        list.forEach { session ->
            val index = sessions.indexOfFirst { it.itemId == session.itemId }
            if (index >= 0) sessions[index] = session else sessions.add(session)
        }
    }

    fun clearSessions() {
        sessions.clear()
    }

    fun removeSession(session: InboxSessionViewModel) {
        sessions.removeAll { it.itemId == session.itemId }
    }

    /** The session with the user userId (a session's id is the other user's id), if held. */
    fun getSession(userId: String?): InboxSessionViewModel? {
        return sessions.firstOrNull { it.itemId == userId }
    }

    /** The unread messages of all held sessions but itemId's (the chat screen's back button shows it). */
    fun unreadCountExcept(itemId: String?): Int {
        return sessions.filter { it.itemId != itemId }.sumOf { it.inboxSession.unread }
    }

    /**
     * The chat with userId was read: its unread count leaves the session and the Chat tab's count,
     * the listeners and the bottom tab are told, and the server clears the session's unread count
     * (then onRead runs; errors show in context).
     */
    fun markSessionRead(context: Context?, userId: String, onRead: (() -> Unit)?) {
        getSession(userId)?.let { session ->
            if (session.inboxSession.unread > 0) {
                LocalStore.reduceChatUnreadCount(session.inboxSession.unread)
                session.inboxSession.unread = 0
                session.unread = 0
                val snapshot = sessions.toList()
                listeners.mapNotNull { it.get() }.forEach { it.onSessionListLoaded(snapshot) }
                EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(MainActivity.MainPagerType.Chat))
            }
        }
        NetworkClient.contactService.clearUnread(userId).handleByContext(context, { onRead?.invoke() })
    }

    companion object {
        val instance: ContactSessionService by lazy { ContactSessionService() }
    }
}
