/*
 * Shows the signed-in user's header, a VIP banner and a list of menu rows inside one inflated
 * layout. Every constructor runs initView, which inflates the layout, attaches the shared adapter,
 * starts the network loads, fills the menu list and wires the clicks. The loads run only when
 * LocalStore holds a current user. The profile request writes the fresh user back to LocalStore
 * and redraws the header. The game-entrance request sets vipUrl and the banner, then puts game
 * entries at the front of the adapter's list, after the menu rows that createProfileList built.
 */
package com.syvolio.live.setting.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.joinUrl
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.DisposedErrorHandler
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.sensorslog.SensorsLogPurchase
import com.syvolio.live.base.sensorslog.SensorsLogVip
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.base.view.applyViewPadding
import com.syvolio.live.liveshow.activity.FKLiveShowRankWebActivity
import com.syvolio.live.liveshow.fragment.MultiWebTitleModel
import com.syvolio.live.login.helper.showChangeApiDialog
import com.syvolio.live.profile.activity.PraisedFeedActivity
import com.syvolio.live.profile.activity.RelationUserListActivity
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.model.User
import com.syvolio.live.setting.activity.EditUserInfoActivity
import com.syvolio.live.setting.activity.SettingMenuActivity
import com.syvolio.live.setting.adapter.ProfileListAdapter
import com.syvolio.live.setting.model.GameModel
import com.syvolio.live.setting.model.ProfileListViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class FKSettingLayout : FrameLayout {

    /**
     * Filled only by refreshUserInfo from LocalStore. Until the profile request succeeds it is
     * null, so an avatar click passes a null user and a me flag of true.
     */
    private var user: User? = null
    /**
     * The same instance is attached to the RecyclerView in initView. createProfileList replaces
     * its dataList and setGameList edits it in place, so both work on the list the RecyclerView
     * shows.
     */
    private var profileAdapter = ProfileListAdapter()
    /**
     * Taken from the game-entrance response. The VIP banner click does nothing while this is null
     * or empty.
     */
    private var vipUrl: String? = null

    /**
     * All three constructors pass straight to the FrameLayout super constructor and then run
     * initView, so the view is built the same way from code or from XML.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // Must run first, because every findViewById below and in the listeners looks up views
        // from this inflated layout.
        inflate(R.layout.view_fk_user_setting, true)
        findViewById<RelativeLayout>(R.id.userProfileSettingContainerLayout).apply {
            applyViewPadding(context = context, parentView = this)
        }
        findViewById<TextView>(R.id.profileName).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.friendsTextView).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.followTextView).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.followedTextView).paint.isFakeBoldText = true

        findViewById<TextView>(R.id.profileBehavior).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.profileLiveRule).paint.isFakeBoldText = true

        // The adapter is attached before createProfileList calls notifyDataSetChanged, so the
        // RecyclerView shows the first list it gets.
        findViewById<RecyclerView>(R.id.profileListRecyclerView).apply {
            adapter = profileAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The requests start here, but their results come through the main-thread scheduler after
        // initView returns. By then createProfileList has set the menu rows, and setGameList
        // inserts the game entries into that list.
        loadCurrentUser()
        createProfileList()
        initClickListeners()
    }

    private fun initClickListeners() {
        findViewById<ImageLoaderView>(R.id.profileAvatar).onSingleClick {
            SensorsLogKeyButtonClick.UserSetting.Avatar.click()
            // The me flag falls back to true when user is null or its me value is null.
            UserProfileActivity.start(
                context = context,
                user = user,
                sensorContext = ProfileSensorContext(
                    ViewProfilePrefer.SettingToProfile.value,
                    null,
                    user?.me ?: true,
                    SensorPosition.Setting,
                    SensorPosition.Setting,
                    SensorScene.PersonalData
                )
            )
        }
        findViewById<TextView>(R.id.changeProfile).onSingleClick {
            SensorsLogKeyButtonClick.UserSetting.EditInformation.click()
            EditUserInfoActivity.start(context = context)
        }
        // The type values are 0, 1 and 2 for friends, followers and followed. Only the friends row
        // logs no click event.
        findViewById<LinearLayout>(R.id.friends).onSingleClick {
            RelationUserListActivity.start(context = context, type = 0)
        }
        findViewById<LinearLayout>(R.id.followYou).onSingleClick {
            SensorsLogKeyButtonClick.UserSetting.Popularity.click()
            RelationUserListActivity.start(context = context, type = 1)
        }
        findViewById<LinearLayout>(R.id.youFollowed).onSingleClick {
            SensorsLogKeyButtonClick.UserSetting.Like.click()
            RelationUserListActivity.start(context = context, type = 2)
        }
        findViewById<ImageLoaderView>(R.id.settingVipImageView).onSingleClick {
            SensorsLogKeyButtonClick.UserSetting.Vip.click()
            // The banner URL gets a ref query value for the Setting position before it is opened.
            if (!vipUrl.isNullOrEmpty()) {
                SensorsLogVip.trackVipIconClick(SensorPosition.Setting)
                UrlRouter.openUrl(
                    context = context,
                    url = vipUrl!!.joinUrl(
                        key = "ref",
                        value = VipImageView.VipIconPositionRef.Setting.value
                    )
                )
            }
        }
        findViewById<TextView>(R.id.profileBehavior).onSingleClick {
            // Both policy links read the constants at click time, so they use whatever LocalStore
            // holds then. A missing URL is passed to UrlRouter as null.
            val urlModel = LocalStore.constantsResult.get()?.urlModel
            UrlRouter.openUrl(context = context, url = urlModel?.urlAlohaBehavior)
        }
        findViewById<TextView>(R.id.profileLiveRule).onSingleClick {
            val urlModel = LocalStore.constantsResult.get()?.urlModel
            UrlRouter.openUrl(context = context, url = urlModel?.urlAlohaLiveRule)
        }
    }

    private fun loadCurrentUser() {
        // With no stored user, neither request runs. The header keeps its layout defaults and the
        // VIP banner and game entries never appear.
        LocalStore.currentUser.get()?.let {
            refreshProfile(it)
            loadGameEntrance()
        }
    }

    private fun loadGameEntrance() {
        val disposable = NetworkClient.userService.gameEntrance()
            .compose(ResultDataHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val profilePasterAd = it.profilePasterAd
                // This is overwritten on every success, so a response with no ad clears vipUrl and
                // turns off the banner click. updateVipImage keeps any image it already loaded.
                this.vipUrl = profilePasterAd?.url
                updateVipImage(profilePasterAd?.pasterImage)

                // A null game list leaves the adapter untouched.
                it.game?.let { gameEntrances ->
                    setGameList(gameEntrances)
                }
            }, DisposedErrorHandler(
                errorHandler = { true },
                requestDisposableCallback = context as? RequestDisposableCallback
            ))

        (context as? RequestDisposableCallback)?.addDisposable(disposable)
    }

    /**
     * The game entries replace the old ones at the top. For example, rows [A, B, C, D] after an
     * earlier [G1] become [N1, N2, A, B, C, D] for a new list [N1, N2]. A null or empty list keeps
     * whatever game entries are already there.
     */
    private fun setGameList(list: List<GameModel>?) {
        if (!list.isNullOrEmpty()) {
            // 移除旧的游戏入口，把新的游戏入口放到列表第一项的位置，其余的位置后移
            profileAdapter.dataList.filterIsInstance<GameModel>().let {
                if (it.isNotEmpty()) {
                    // removeAll matches by equals, so it also removes any other item equal to an
                    // old GameModel.
                    profileAdapter.dataList.removeAll(it)
                }
            }
            profileAdapter.dataList.addAll(0, list)
            profileAdapter.notifyDataSetChanged()
        }
    }

    private fun createProfileList() {
        // Builds a new list, so any GameModel entries already in dataList are dropped. The rows
        // appear in the order they are added: live management, balance, liked posts, then
        // settings.
        profileAdapter.dataList = mutableListOf<Any>().apply {
            // 直播管理
            add(
                ProfileListViewModel(
                    iconResId = R.mipmap.icon_fink_profile_live,
                    label = context.getString(R.string.my_live),
                    onClick = {
                        SensorsLogKeyButtonClick.UserSetting.MyLiveShow.click()
                        val anchorRank = context.getString(R.string.liveShow_anchor_rank)
                        val anchorUrl =
                            LocalStore.constantsResult.get()?.urlModel?.urlMyLiveInfoV2Anchor
                        val viewerRank = context.getString(R.string.liveShow_viewer_rank)
                        val viewerUrl =
                            LocalStore.constantsResult.get()?.urlModel?.urlMyLiveInfoV2Viewer

                        FKLiveShowRankWebActivity.start(
                            context = context,
                            params = MultiWebTitleModel(
                                urlMap = mapOf(
                                    anchorRank to anchorUrl,
                                    viewerRank to viewerUrl,
                                )
                            )
                        )
                    }
                )
            )
            // 可用余额
            add(
                ProfileListViewModel(
                    iconResId = R.mipmap.icon_fink_profile_diamonds,
                    label = context.getString(R.string.available_diamond),
                    onClick = {
                        SensorsLogKeyButtonClick.UserSetting.CanUseBalance.click()
                        LocalStore.constantsResult.get()?.urlModel?.urlPurchasePay?.let {
                            // The recharge event and the page open run only when the pay URL
                            // exists. Otherwise the click only logs the balance button.
                            SensorsLogPurchase.rechargeClick("余额")
                            UrlRouter.openUrl(context = context, url = it)
                        }
                    }
                )
            )

            // 我的赞集
            add(
                ProfileListViewModel(
                    iconResId = R.mipmap.icon_fink_profile_praised_feed,
                    label = context.getString(R.string.follow_post),
                    onClick = {
                        SensorsLogKeyButtonClick.UserSetting.LikedPhotos.click()
                        PraisedFeedActivity.start(context = context)
                    }
                )
            )

            add(
                ProfileListViewModel(
                    iconResId = R.mipmap.icon_fink_profile_settings,
                    label = context.getString(R.string.action_settings),
                    onClick = {
                        SensorsLogKeyButtonClick.UserSetting.Setting.click()
                        SettingMenuActivity.start(context = context)
                    }
                )
            )

            // 修改内网域名入口，只创建，不加入列表
            val intranetDomainName = ProfileListViewModel(
                iconResId = R.mipmap.icon_fink_profile_settings,
                label = context.getString(R.string.change_intranet_domain_name),
                onClick = {
                    showChangeApiDialog(activity = context as? FKBaseActivity)
                }
            )
        }
        // Needed because assigning dataList is not enough to make the RecyclerView redraw its
        // rows.
        profileAdapter.notifyDataSetChanged()
    }

    private fun refreshProfile(user: User) {
        // Requests the profile by the stored user's id. The response is not used directly; it goes
        // through LocalStore first.
        val disposable = NetworkClient.userService.profile(user.userId())
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored before refreshUserInfo runs, because that method reads the user back
                    // from LocalStore and not from the response.
                    LocalStore.currentUser.set(it.user)
                    refreshUserInfo()
                }, DisposedErrorHandler(
                        requestDisposableCallback = context as? RequestDisposableCallback
                ))

        (context as? RequestDisposableCallback)?.addDisposable(disposable)
    }

    private fun refreshUserInfo() {
        // The field is updated here, so later avatar clicks pass this fresher user to the profile
        // screen.
        user = LocalStore.currentUser.get()
        findViewById<ImageLoaderView>(R.id.profileAvatar).loadImage(user?.avatarImage)
        findViewById<TextView>(R.id.profileName).text = user?.name
        findViewById<TextView>(R.id.friendsCount).text = user?.matchCount.toString()
        findViewById<TextView>(R.id.followCount).text = user?.alohaGetCount.toString()
        findViewById<TextView>(R.id.followedCount).text = user?.alohaCount.toString()
    }

    private fun updateVipImage(vipImage: ImageModel?) {
        // A null image returns before the size is changed, so the banner keeps its earlier size
        // and image.
        vipImage ?: return
        val layout = findViewById<ImageLoaderView>(R.id.settingVipImageView)
        val params = layout.layoutParams
        // The width is this layout's measured width, read when the response arrives, minus
        // dpToPx(40). For example, if width is 1080 and dpToPx(40) returns 120, the banner is 960
        // wide. The height is then taken from the image model for that width.
        params.width = width - context.dpToPx(20 * 2)
        params.height = vipImage.getScaleHeightByWidth(params.width)
        findViewById<ImageLoaderView>(R.id.settingVipImageView).loadImage(vipImage)
    }
}
