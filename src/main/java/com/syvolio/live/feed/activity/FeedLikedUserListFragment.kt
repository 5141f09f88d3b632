/*
 * Shows the users who liked one post in a three-column grid. Each page is fetched by post id and
 * cursor, converted into UserListViewModel items and returned in the same Result shape with the
 * next cursor kept. One lazily built adapter serves the list, the span lookup and the spacing
 * decoration, and tapping a user opens their profile.
 */
package com.syvolio.live.feed.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.main.service.UserService
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.adapter.UserListAdapter
import com.syvolio.live.profile.holder.UserListViewModel
import com.syvolio.live.profile.model.User
import io.reactivex.Observable

class FeedLikedUserListFragment(val postId: String) : FKBaseListFragment<UserListViewModel>() {

    /**
     * Built on first access, so the click listener is attached only once.
     */
    private val userListItemAdapter by lazy {
        UserListAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                // Items that are not UserListViewModel are ignored on click.
                if (it is UserListViewModel) {
                    openUserProfile(it.user)
                }
            }
        }
    }

    /**
     * The cursor is forwarded unchanged.
     */
    override fun requestList(cursorId: String?) = mapToViewModels(NetworkClient.userService.feedLikedUserList(postId, cursorId))

    override val adapter: FKBaseRecyclerViewAdapter get() = userListAdapter

    private fun mapToViewModels(observable: Observable<Result<ListResult<User>>>): Observable<Result<ListResult<UserListViewModel>>> {
        return observable.map {
            // A missing data or list yields a null list rather than an empty one.
            val viewModels = it.data?.list?.map { user ->
                UserListViewModel(user, true, null)
            }?.toMutableList()
            // Every other field of the response is copied, so only the list's element type
            // changes.
            Result(ListResult(viewModels, it.data?.nextCursorId), it.success, it.status, it.message, it.style, it.jumpUrl, it.testList)
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // The adapter decides each item's width out of 3 columns: a span of 1 fits three per
            // row, and 3 fills the row.
            override fun getSpanSize(position: Int) = userListAdapter.getSpanSize(position)
        }

        recyclerView.layoutManager = gridLayoutManager

        // The 10 dp gap is converted to pixels for the current screen.
        recyclerView.addItemDecoration(MutableColumnDecoration(userListAdapter, context.dpToPx(10)))
    }

    private fun openUserProfile(user: User) {
        // The user's own me flag is passed so the profile screen receives it.
        val sensorContext = ProfileSensorContext(ViewProfilePrefer.FeedLikeToProfile.value, null, user.me, SensorPosition.Unknown, null, null)
        UserProfileActivity.start(context, user, sensorContext, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reading this triggers the lazy creation.
     */
    private val userListAdapter: UserListAdapter
        get() {
            return userListItemAdapter
        }
}
