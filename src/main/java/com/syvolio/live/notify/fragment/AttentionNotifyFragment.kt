/*
 * Loads pages of follow notifications and inserts section titles between the users before handing
 * them to the list. requestList maps each response, tracking in lastUnread whether the previous
 * user was unread. That way a title appears once where the unread run starts and once where read
 * users follow it, even across page boundaries. setupRecyclerView builds a grid whose columns and
 * spans come from the adapter.
 */
package com.syvolio.live.notify.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogNotify
import com.syvolio.live.notify.adapter.AttentionListAdapter
import com.syvolio.live.notify.model.AttentionNotifyModel
import com.syvolio.live.notify.model.AttentionStatusTitleViewModel
import com.syvolio.live.notify.model.toListResult
import com.syvolio.live.profile.activity.UserProfileActivity
import io.reactivex.Observable

/**
 * The users who followed the signed-in user, newest first, two to a row; the unread ones under a
 * "New" title, the ones seen before under "Earlier". A tap opens the user's profile.
 */
class AttentionNotifyFragment : FKBaseListFragment<Any>() {

    private val attentionAdapter by lazy {
        AttentionListAdapter().apply {
            // Only user rows open a profile, so taps on titles and other rows do nothing.
            viewHolderConfig.setOnItemClickListener { item ->
                if (item is AttentionNotifyModel) {
                    // Logs the tap, then opens the profile with ignorePush true, marking it as
                    // opened from within the app.
                    SensorsLogNotify.notifyFollowerClick(item.fromUser.userId())
                    val sensorContext = ProfileSensorContext(ViewProfilePrefer.FollowerToProfile.value, null, item.fromUser.me, SensorPosition.NotifyAloha, null, null)
                    UserProfileActivity.start(context, item.fromUser, sensorContext, true)
                }
            }
        }
    }

    /** Whether the last user listed so far was unread; null before the first page's first user. */
    private var lastUnread: Boolean? = null

    override val adapter: FKBaseRecyclerViewAdapter
        get() = attentionAdapter

    override val emptyViewModel: FKEmptyViewModel
        get() = FKEmptyViewModel(emptyTextRes = R.string.notify_follows_empty)

    override val sensorPosition: SensorPosition
        get() = SensorPosition.NotifyAloha

    override fun requestList(cursorId: String?): Observable<Result<ListResult<Any>>>? {
        // The titles are read when the request is built, not in the map that runs when the
        // response arrives.
        val newTitle = getString(R.string.notify_new)
        val earlierTitle = getString(R.string.notify_earlier)
        return NetworkClient.userService.getAttentionNotifyList(cursorId).map { result ->
            if (cursorId == null) lastUnread = null
            val items = mutableListOf<Any>()
            result.data?.list?.forEach { model ->
                // A title where the unread users start, and where the read ones start after them.
                if (model.unread && lastUnread == null) items.add(AttentionStatusTitleViewModel(newTitle, true))
                // Users that are unread, unread, then read give New, user, user, Earlier, user. If
                // page one ends unread and page two starts read, Earlier opens page two.
                if (!model.unread && lastUnread == true) items.add(AttentionStatusTitleViewModel(earlierTitle, false))
                lastUnread = model.unread
                items.add(model)
            }
            result.toListResult(items)
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        // Column count and each position's span come from the adapter, so title rows and user
        // cells can take different widths.
        recyclerView.layoutManager = GridLayoutManager(context, attentionAdapter.getSpanCount()).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = attentionAdapter.getSpanSize(position)
            }
        }
        recyclerView.addItemDecoration(MutableColumnDecoration(attentionAdapter, recyclerView.context.dpToPx(10)))
    }
}
