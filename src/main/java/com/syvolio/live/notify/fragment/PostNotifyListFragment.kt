/*
 * Shares one list screen among the post notification pages. A subclass supplies requestNotifyList,
 * and requestList turns each NotifyListResult page into the base list's ListResult through
 * toListResult. PostNotifyAdapter draws the rows, and its click handlers open the post detail or
 * the sender's profile, each tagged with the subclass's sensorPosition.
 */
package com.syvolio.live.notify.fragment

import com.syvolio.live.R
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.feed.activity.FeedDetailActivity
import com.syvolio.live.notify.adapter.PostNotifyAdapter
import com.syvolio.live.notify.model.NotifyListResult
import com.syvolio.live.notify.model.NotifyType
import com.syvolio.live.notify.model.PostNotifyModel
import com.syvolio.live.notify.model.toListResult
import com.syvolio.live.profile.activity.UserProfileActivity
import io.reactivex.Observable

/**
 * A list of the notifications on the signed-in user's posts, newest first. A tap on a row opens
 * the post (at its comments for a comment), a tap on the avatar the user who liked or commented.
 */
abstract class PostNotifyListFragment : FKBaseListFragment<Any>() {

    /**
     * requestList hands cursorId through unchanged, so the subclass only picks the service call.
     */
    abstract fun requestNotifyList(cursorId: String?): Observable<Result<NotifyListResult<PostNotifyModel>>>

    private val postNotifyAdapter by lazy {
        PostNotifyAdapter().apply {
            // A row that is not a PostNotifyModel, or that has no post, does nothing on tap.
            viewHolderConfig.setOnItemClickListener { item ->
                val post = (item as? PostNotifyModel)?.post ?: return@setOnItemClickListener
                // sensorPosition fills both positions of the context, so the detail is logged as
                // opened from this page.
                FeedDetailActivity.start(context, post, item.type == NotifyType.PostComment,
                    FeedSensorContext(sensorPosition, sensorPosition, null, null), true)
            }
            // Only the avatar view has a child handler, and a row with no fromUser ignores the
            // tap.
            viewHolderConfig.setChildClickListeners(mapOf(R.id.notifyUserAvatarImageView to { item: Any? ->
                (item as? PostNotifyModel)?.fromUser?.let { user ->
                    val sensorContext = ProfileSensorContext(ViewProfilePrefer.FeedLikeToProfile.value, item.post?.postId, user.me, sensorPosition, null, null)
                    UserProfileActivity.start(context, user, sensorContext, true)
                }
            }))
        }
    }

    override val adapter: FKBaseRecyclerViewAdapter
        get() = postNotifyAdapter

    override fun requestList(cursorId: String?): Observable<Result<ListResult<Any>>>? {
        return requestNotifyList(cursorId).map { it.toListResult() }
    }
}
