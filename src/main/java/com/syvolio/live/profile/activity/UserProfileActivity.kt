package com.syvolio.live.profile.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.ProfileResult
import com.syvolio.live.base.network.model.UserMatchLikeResult
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.view.decoration.ProfileGridDecoration
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.feed.activity.FeedDetailListActivity
import com.syvolio.live.feed.helper.FeedListPagerDataSource
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.profile.adapter.UserProfileAdapter
import com.syvolio.live.profile.event.UserProfileDataChangeEvent
import com.syvolio.live.profile.holder.ProfileAbNormalPromptViewModel
import com.syvolio.live.profile.holder.ProfileBlackListTipsViewModel
import com.syvolio.live.profile.holder.ProfileHeaderViewModel
import com.syvolio.live.profile.holder.ProfileHighRiskUserViewModel
import com.syvolio.live.profile.holder.ProfileLiveStatusViewModel
import com.syvolio.live.profile.holder.ProfilePostCountTitleViewModel
import com.syvolio.live.profile.holder.ProfileSummaryViewModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.setting.activity.EditUserInfoActivity
import kotlinx.android.synthetic.main.activity_user_profile.*
import org.greenrobot.eventbus.EventBus

/**
 * A user's profile: shows the user it was opened with, then the profile the server has for them
 * (prompts, header with follow, summary, live status) and their posts in two columns, page by
 * page; a tapped post opens the posts one after another.
 */
class UserProfileActivity : FKBaseActivity() {

    private var profile = ProfileResult()
    private val posts = mutableListOf<FeedModel>()
    private var nextCursorId: String? = null
    private val adapter = UserProfileAdapter()
    private val loadMoreListener = FKLoadMoreListener { loadPosts(nextCursorId ?: return@FKLoadMoreListener) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        val user = intent.getModel(User::class.java) ?: return finish()
        userProfileTitleLayout.setLeftImageClickEvent { finish() }
        userProfileRecyclerView.layoutManager =
            StaggeredGridLayoutManager(adapter.getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
        userProfileRecyclerView.addItemDecoration(ProfileGridDecoration(adapter, dpToPx(2)))
        userProfileRecyclerView.adapter = adapter
        userProfileRecyclerView.addOnScrollListener(loadMoreListener)
        adapter.viewHolderConfig.setOnItemClickListener { (it as? FeedModel)?.let(::openPost) }
        adapter.viewHolderConfig.setChildClickListeners(mapOf(
            R.id.followImageView to { _ -> toggleFollow() },
            R.id.editMyProfileImageView to { _ -> EditUserInfoActivity.start(this) }
        ))
        showProfile(ProfileResult(user))
        loadProfile(null, intent.getModel(ProfileSensorContext::class.java)?.refer)
        loadPosts(null)
    }

    /** The user this profile shows (the latest the server sent for them). */
    fun profileUser(): User = profile.user ?: User()

    /**
     * Reads the profile again; visit false (after a follow) counts no visit. After a follow or
     * unfollow (isFollow) the screens that show the user get them as the server now gives them.
     */
    private fun loadProfile(visit: Boolean?, refer: String?, isFollow: Boolean? = null) {
        NetworkClient.userService.getUserProfile(profileUser().userId(), visit, refer)
            .handle(this, { result: ProfileResult ->
                result.user?.let { user ->
                    showProfile(result)
                    isFollow?.let { EventBus.getDefault().postSticky(UserProfileDataChangeEvent(user, it)) }
                }
            })
    }

    private fun loadPosts(cursor: String?) {
        NetworkClient.feedService.getUserFeedList(profileUser().userId(), cursor)
            .handle(this, { result: ListResult<FeedModel> ->
                posts.addAll(result.list.orEmpty())
                nextCursorId = result.nextCursorId?.takeIf { it.isNotEmpty() }
                showList()
                loadMoreListener.setLoading(false)
            })
    }

    private fun showProfile(result: ProfileResult) {
        profile = result
        userProfileTitleLayout.setSingleTitle(result.user?.name)
        showList()
    }

    private fun showList() {
        val user = profileUser()
        // A list row hidden with GONE keeps its height, so the prompts come only when the server marks them.
        adapter.setData(listOfNotNull(
            ProfileAbNormalPromptViewModel(profile.abNormal, profile.abNormalPrompt.orEmpty()).takeIf { profile.abNormal },
            ProfileBlackListTipsViewModel(user.block).takeIf { user.block },
            ProfileLiveStatusViewModel(user.onlineShowOpen).takeIf { user.onlineShowOpen },
            ProfileHighRiskUserViewModel(profile.highRisk, profile.highRiskNotice).takeIf { profile.highRisk },
            ProfileHeaderViewModel(user),
            ProfileSummaryViewModel(user),
            ProfilePostCountTitleViewModel(user.postCount)
        ) + posts + listOfNotNull(FKFooterViewModel(nextCursorId != null).takeIf { posts.isNotEmpty() }))
        adapter.notifyDataSetChanged()
    }

    private fun toggleFollow() {
        val user = profileUser()
        val request = if (user.aloha) NetworkClient.userService.cancelAlohaUser(user.userId())
        else NetworkClient.userService.alohaUser(user.userId(), recommendContext(), null, null, null)
        request.handle(this, { _: UserMatchLikeResult -> loadProfile(false, null, !user.aloha) })
    }

    private fun openPost(feedModel: FeedModel) {
        val dataSource = FeedListPagerDataSource(posts, posts.indexOf(feedModel), nextCursorId) { cursor ->
            NetworkClient.feedService.getUserFeedList(profileUser().userId(), cursor)
        }
        FeedDetailListActivity.start(this, dataSource, profileUser().name,
            FeedSensorContext(SensorPosition.PostStream, SensorPosition.Profile, null, null))
    }

    private fun recommendContext(): String? = intent.getStringExtra(RECOMMEND_CONTEXT_KEY)

    companion object {
        private const val IGNORE_PUSH_KEY = "IGNORE_PUSH"
        private const val RECOMMEND_CONTEXT_KEY = "RECOMMEND_CONTEXT"

        /**
         * Opens the profile of user; a null context or user opens nothing. ignorePush marks a
         * profile opened from the app's own screens (not from a push); recommendContext is the
         * recommend context of the card or list the user was shown on (kept as JSON in the intent).
         */
        fun start(
            context: Context?,
            user: User?,
            sensorContext: ProfileSensorContext,
            ignorePush: Boolean = false,
            recommendContext: Map<String, Any>? = null
        ) {
            context ?: return
            user ?: return
            context.startActivity(
                Intent(context, UserProfileActivity::class.java).putModel(user).putModel(sensorContext)
                    .putExtra(IGNORE_PUSH_KEY, ignorePush)
                    .putExtra(RECOMMEND_CONTEXT_KEY, recommendContext?.let { Gson().toJson(it) })
                    .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
        }
    }
}
