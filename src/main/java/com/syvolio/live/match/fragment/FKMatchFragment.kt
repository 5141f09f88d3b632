/*
 * Shows a swipeable stack of recommended users from the match service, plus a second one-card
 * stack that brings back the last user swiped left. Both stacks read the shared lists in
 * MatchUserAdapter: recommendUsers feeds the main stack, and this code only ever puts one card
 * into matchedUsers, for the undo stack. When a card leaves either stack, the fling listeners
 * report it with alohaApi on a right swipe or nopeApi on a left swipe, log the gesture and fetch
 * more cards. The screen moves between three states: searching, where showSearching calls
 * getUserData; the swipe stack, shown by showSwipeLayout; and a fault prompt, shown by showFault.
 * Location permission is requested once on first view, and sticky EventBus events can replace the
 * filter settings, swipe the current card or open its profile.
 */
package com.syvolio.live.match.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.appdialog.wrapper.AppDialogWrapper
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.getFallbackScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestErrorCode
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.FollowPrefer
import com.syvolio.live.base.network.model.UserMatchLikeResult
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.permission.EasyPermissionsHelper
import com.syvolio.live.base.permission.FKPermissionAlertDialog
import com.syvolio.live.base.permission.FKPermissionOpenModel
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.sensorslog.SensorsLogMatch
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.base.utils.SensorsSystemPermissionLog
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.webphelper.WebpAnimationHelper
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.match.activity.FKMatchFilterActivity
import com.syvolio.live.match.adapter.FlingListenerAdapter
import com.syvolio.live.match.adapter.MatchUserAdapter
import com.syvolio.live.match.event.MatchJumpProfileEvent
import com.syvolio.live.match.event.MatchSettingChangeEvent
import com.syvolio.live.match.model.MatchFilterModel
import com.syvolio.live.match.model.MatchRecommendModel
import com.syvolio.live.match.model.MatchResult
import com.syvolio.live.match.model.MatchSettingResult
import com.syvolio.live.match.model.MatchUserViewModel
import com.syvolio.live.match.util.MediaPlayerService
import com.syvolio.live.match.view.SwipeFilingContainerLinearLayout
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.event.UserProfileDataChangeEvent
import com.syvolio.live.profile.model.User
import com.google.gson.Gson
import com.heytap.msp.push.HeytapPushManager
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_match.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Views come from the fragment_match synthetic accessors, which give null when the fragment has no
 * view; that is why many handlers use ?. or check isVisible before touching layout.
 */
class FKMatchFragment : FKBaseFragment() {
    /**
     * Set by the ErrorServiceUnavailable interceptor in getUserData. It is shown in the
     * MaintenanceServer prompt and sent to fault logging only for that type.
     */
    private var maintenanceMessage: String? = null
    /**
     * Loaded from LocalStore in adjustFollowingLayoutHeight and replaced by a sticky
     * MatchSettingChangeEvent. It feeds the filter summary text and helps showNoUserState choose
     * between NoEligibleUsers and BrowsedAllUsers.
     */
    private var matchSettingResult: MatchSettingResult? = null
    /**
     * Created on first access. The code reads the data behind both adapters through the
     * MatchUserAdapter lists recommendUsers and matchedUsers.
     */
    private val userAdapter: MatchUserAdapter by lazy(UserAdapterInitializer)
    private val cancelNopUserAdapter: MatchUserAdapter by lazy(CancelNopUserAdapterInitializer)
    /**
     * Only the removeFirstObjectInAdapter override of the main stack writes this, through
     * setCurrentModel.
     */
    private var currentModel: MatchUserViewModel? = null
    /**
     * A swipe direction waiting to be applied: true swipes right, false swipes left, null means
     * none. processPendingState consumes it and then resets it to null.
     */
    private var pendingSwipeSide: Boolean? = null
    /**
     * Summary text for the head card's user. processPendingState applies it only when a head card
     * exists, and clears it only after applying it.
     */
    private var pendingSummary: String? = null
    /**
     * Sent with every matchLike and matchNope request, and reset to FollowPrefer.Aloha after each
     * one. processPendingState switches it to AlohaToProfile just before a queued swipe, so only
     * that swipe's request carries the other value.
     */
    private var followPrefer: String = FollowPrefer.Aloha.value

    /**
     * Holds the fade and slide animators so onDestroyView can cancel them. Before each add,
     * entries whose isStarted is false are removed, which drops both finished animators and
     * animators that never started.
     */
    private var animators: MutableList<Animator> = mutableListOf()
    /**
     * Nothing here assigns it; onDestroyView only cancels it when it is set.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Built by initAnimators for the main stack view. shakeAndVibrate rebuilds both when they are
     * missing or point at a different view.
     */
    private var rotateLeftAnimator: ObjectAnimator? = null
    private var rotateRightAnimator: ObjectAnimator? = null
    /**
     * Set to true by the onSwipeStarted() overrides and to false by the onSwipeStopped()
     * overrides. Each tracking call resets it, so a gesture is logged at most once.
     */
    private var trackSwipe = false
    /**
     * Lets only one prefetch request from loadMoreUserData run at a time. The success and error
     * callbacks both clear it, so a failed request does not block later prefetches.
     */
    private var loadingMore = false

    /**
     * Each fault screen the match page can show. The reason string is passed to
     * SensorsLogMatch.trackFault, and matchFaultPrompt picks the texts and button for each type.
     */
    enum class MatchFaultTypes(val reason: String) {
        NoLocationPermission("无地理位置信息"),
        UnAvailableInternet("无法连接服务器"),
        NoEligibleUsers("无符合条件用户"),
        BrowsedAllUsers("浏览完所有的推荐用户"),
        MaintenanceServer("服务器维护中")
    }

    /**
     * Gives a null view when there is no container, and then the fragment gets no view and
     * onViewCreated does not run.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return container?.inflate(R.layout.fragment_match)
    }

    /**
     * adjustFollowingLayoutHeight also loads matchSettingResult from LocalStore, so the filter
     * summary has settings before the first search screen. setupSwipeViews only posts the main
     * adapter assignment, which takes effect 500 ms later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPermissionDialog()
        setupSwipeViews()
        bindEvent()
        adjustFollowingLayoutHeight()
    }

    /**
     * Listeners are removed before cancel() because cancelling an animator calls its
     * onAnimationEnd. Without this, the fade-out listener from showSearching would hide
     * swipeFlingLayout and call getUserData while the view is being torn down.
     */
    override fun onDestroyView() {
        MediaPlayerService.stopPlayer(activity)
        animators.forEach { it.removeAllListeners(); it.cancel() }
        animatorSet?.cancel()
        super.onDestroyView()
    }

    /**
     * Sticky, so a settings change posted while this subscriber is not registered is delivered
     * once it registers. The event is removed at once so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchSettingChangeEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        this.matchSettingResult = event.matchSettingResult
    }

    /**
     * Logs a screen view each time hide and show make the fragment visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            trackScreen()
        }
    }

    /**
     * Stops the webp search animation and media playback, and turns off the match tab animation in
     * the bottom bar while paused.
     */
    override fun onPause() {
        clearSearchAnimation()
        MediaPlayerService.stopPlayer(activity)
        super.onPause()

        (activity as? MainActivity)?.getBottomTabLayout()?.setMatchTabAnimation(false)
    }

    /**
     * While the permission dialog layout is showing, the refresh is skipped; that dialog's cancel
     * and ignore callbacks call refreshAfterPermission themselves. The screen is logged only when
     * both this fragment and its parent are not hidden.
     */
    override fun onResume() {
        super.onResume()
        if (!FKPermissionAlertDialog.isLayoutShowing()) {
            refreshAfterPermission()
        }

        if (!isHidden && parentFragment != null && !parentFragment!!.isHidden) {
            trackScreen()
        }
    }

    fun hasRecommendUsers(): Boolean {
        return MatchUserAdapter.recommendUsers.size > 0
    }

    fun isFaultPromptVisible(): Boolean {
        return matchFaultPromptLayout.visibility == View.VISIBLE
    }

    /**
     * The parent's cancel-nope button is shown only when recommend cards remain, an undo card is
     * held and the undo stack is GONE. For example, after a left swipe matchedUsers holds one card
     * and the layout is GONE, so the button shows. Once showCancelNopeLayout makes the layout
     * VISIBLE, the button is hidden. An INVISIBLE layout also hides it.
     */
    fun updateContainerVisibility() {
        if (MatchUserAdapter.recommendUsers.isEmpty()) {
            context?.let {
                (parentFragment as? FKMatchContainerFragment)?.showCancelNopeButton(false)
            }
            return
        }

        if (MatchUserAdapter.matchedUsers.isNotEmpty() && cancelNopeLayout.visibility == View.GONE) {
            context?.let {
                (parentFragment as? FKMatchContainerFragment)?.showCancelNopeButton(true)
            }
        } else {
            context?.let {
                (parentFragment as? FKMatchContainerFragment)?.showCancelNopeButton(false)
            }
        }
    }

    /**
     * Runs from showSwipeLayout when the swipe stack is already visible. The summary is written
     * into the head card's user, and dataChangeCallback redraws the top card, only when that card
     * is a SwipeFilingContainerLinearLayout.
     */
    private fun processPendingState() {
        if (MatchUserAdapter.recommendUsers.size > 0) {
            val summary = pendingSummary
            if (!summary.isNullOrEmpty()) {
                MatchUserAdapter.recommendUsers[0].recommendModel.user.setUserProfileSummaryInfo(summary)
                pendingSummary = null
                val topCardView = getTopCardView()
                if (topCardView is SwipeFilingContainerLinearLayout) {
                    topCardView.dataChangeCallback?.invoke()
                }
            }
        }
        // The queued swipe goes through swipeRight/LeftCurrentUser, so it acts on whichever stack
        // is showing and runs through that stack's exit handlers.
        pendingSwipeSide?.let { rightSwipe ->
            followPrefer = ViewProfilePrefer.AlohaToProfile.value
            if (rightSwipe) {
                swipeRightCurrentUser()
            } else {
                swipeLeftCurrentUser()
            }
        }
        pendingSwipeSide = null
    }

    /**
     * The undo stack wins when it is visible, because it lies over the main stack. Null means
     * neither stack is shown.
     */
    private fun getTopCardView(): View? {
        return when {
            cancelNopeLayout != null && cancelNopeLayout.visibility == View.VISIBLE -> {
                cancelNopeSwipeAdapterView.selectedView
            }
            swipeFlingLayout != null && swipeFlingLayout.visibility == View.VISIBLE -> {
                swipeFlingAdapterView.selectedView
            }
            else -> null
        }
    }

    /**
     * With the undo stack visible this gives the held undo card, or the head recommend card when
     * none is held. Otherwise it gives the head recommend card; an empty list gives null.
     */
    fun getCurrentModel(): MatchUserViewModel? {
        return if (cancelNopeLayout.visibility == View.VISIBLE) {
            MatchUserAdapter.matchedUsers.getOrNull(0)
                ?: MatchUserAdapter.recommendUsers.firstOrNull()
        } else {
            MatchUserAdapter.recommendUsers.firstOrNull()
        }
    }

    /**
     * Works out the card height once and stores it in LocalStore, then sizes followingLayout from
     * it.
     */
    private fun adjustFollowingLayoutHeight() {
        matchSettingResult = LocalStore.matchSettingPreference.get()

        searchStatusTitleTextView.paint.isFakeBoldText = true
        searchStatusTextView.paint.isFakeBoldText = true
        // Near-black text at 30% alpha.
        searchStatusTextView.setTextColor(0xFF1A1A1A.toInt().withAlpha(0.3f))
        // The usable height: screen height without the status bar, less 104 dp.
        val height = getScreenHeight() - context.dpToPx(104)
        // Computed only while the stored value is 0, so later runs reuse the first result even if
        // the window size changes.
        if (LocalStore.followingLayoutHeight == 0) {
            val value = context.getScreenWidth() - context.dpToPx(30)
            val overflow = value * 16 / 9
            val defaultHeight = value * 3 / 2
            // The card takes a 16:9 (height to width) share of the screen width less 30 dp, but no
            // more than the usable height. The stored value is then shortened by another 30 dp.
            LocalStore.followingLayoutHeight = when (overflow >= height) {
                true -> {
                    height
                }
                else -> overflow
            }
            LocalStore.followingLayoutHeight = LocalStore.followingLayoutHeight - context.dpToPx(30)
        }

        // Worked example at 3 px per dp, width 1080 and getScreenHeight 2300: the usable height is
        // 1988, the card is 990*16/9 = 1760, stored as 1670. followingLayout is then
        // (1988-1670+90+90+60)/2 + 156 - 45 = 390 px.
        val followingHeight =
            (height - LocalStore.followingLayoutHeight + context.dpToPx(30) + context.dpToPx(30) + context.dpToPx(
                20
            )) / 2 + context.dpToPx(52) - context.dpToPx(15)
        followingLayout.layoutParams.height = followingHeight
    }

    private fun setupSwipeViews() {
        // The main stack gets its adapter 500 ms after setup. The ?. inside the post covers a view
        // that is gone by then.
        swipeFlingAdapterView?.postDelayed({
            swipeFlingAdapterView?.adapter = userAdapter
            userAdapter.notifyDataSetChanged()
        }, 500)
        swipeFlingAdapterView?.setFlingListener(object :
            FlingListenerAdapter(swipeFlingAdapterView) {
            // This override stashes the head card as the current model before removing it from the
            // shared recommend list. The onRightCardExit and onLeftCardExit overrides read it back
            // through getCachedModel, so swapping these two steps would hand them the next card
            // instead.
            override fun removeFirstObjectInAdapter() {
                super.removeFirstObjectInAdapter()
                // On an empty list currentModel is left unchanged, so getCachedModel still gives
                // the card cached before.
                if (MatchUserAdapter.recommendUsers.isEmpty()) {

                    return
                }
                setCurrentModel(MatchUserAdapter.recommendUsers[0])
                MatchUserAdapter.recommendUsers.removeAt(0)
                userAdapter.notifyDataSetChanged()

                if (!isVisible) {
                    return
                }
            }

            override fun onRightCardExit(dataObject: Any?) {
                super.onRightCardExit(dataObject)
                // Prefetch is checked first on every exit. It only starts a request when fewer
                // than five cards remain and no request is running.
                loadMoreUserData()
                val model = getCachedModel()
                if (model != null) {
                    alohaApi(model.recommendModel)
                    trackSwipeWithoutContext(model.recommendModel)
                }
                // A right swipe gives up any held undo card, because undo only brings back a card
                // swiped left.
                MatchUserAdapter.matchedUsers.clear()
                cancelNopUserAdapter.notifyDataSetChanged()

                // The shared lists change even when the fragment is not visible, but button and
                // container updates are skipped then.
                if (!isVisible) {
                    return
                }

                updateContainerVisibility()
                setButtonsAlpha(1f)
            }

            override fun onLeftCardExit(dataObject: Any?) {
                super.onLeftCardExit(dataObject)
                loadMoreUserData()

                val model = getCachedModel()
                if (model != null) {
                    nopeApi(model.recommendModel)
                    trackSwipeWithContext(model.recommendModel)
                    // The card just swiped left becomes the only undo card, replacing any earlier
                    // one.
                    MatchUserAdapter.matchedUsers.clear()
                    MatchUserAdapter.matchedUsers.add(model)
                    cancelNopUserAdapter.notifyDataSetChanged()

                    if (!isVisible) {
                        return
                    }

                    updateContainerVisibility()
                }
                setButtonsAlpha(1f)
            }

            // p1 is the card's scroll offset. Buttons fade as the card moves; clampAlpha below
            // shows the numbers.
            override fun onScroll(p1: Float) {
                super.onScroll(p1)
                setButtonsAlpha(1 - abs(clampAlpha(p1)))
            }

            // Only an offset of 0 (no card being dragged) starts a new search, and not while the
            // permission dialog layout is showing.
            override fun onAdapterAboutToEmpty(offsetX: Int) {
                if (offsetX != 0) return
                if (!FKPermissionAlertDialog.isLayoutShowing()) {
                    showSearching()
                }
            }

            override fun onSwipeStopped() {
                super.onSwipeStopped()
                setButtonsAlpha(1f)
                trackSwipe = false
            }

            override fun onSwipeStarted() {
                super.onSwipeStarted()
                trackSwipe = true
            }
        })
        // A tap on the main stack shakes it and vibrates. When the undo stack is visible, the undo
        // stack shakes as well. The first view holder's card state gives the direction, and null
        // skips the shake.
        swipeFlingAdapterView?.setOnItemClickListener(object :
            SwipeFlingAdapterView.OnItemClickListener {
            override fun onItemClicked(i: Int, dataObject: Any?) {
                if (cancelNopeLayout.visibility == View.VISIBLE) {
                    shakeAndVibrate(cancelNopUserAdapter.firstViewHolder?.getProfileCardState())
                    animateCancelNopeShake(cancelNopUserAdapter.firstViewHolder?.getProfileCardState())
                } else {
                    shakeAndVibrate(userAdapter.firstViewHolder?.getProfileCardState())
                }
            }
        })

        // The undo stack gets its adapter at once, unlike the main stack's delayed assignment.
        cancelNopeSwipeAdapterView?.adapter = cancelNopUserAdapter

        cancelNopeSwipeAdapterView?.setFlingListener(object :
            FlingListenerAdapter(cancelNopeSwipeAdapterView) {
            override fun onScroll(p1: Float) {
                super.onScroll(p1)
                if (!isVisible) {
                    return
                }
                setButtonsAlpha(1 - abs(clampAlpha(p1)))
            }

            // getCurrentModel still resolves to the held undo card here, because cancelNopeLayout
            // stays VISIBLE until later in this method. The held card is then liked and dropped,
            // and the undo stack is hidden.
            override fun onRightCardExit(dataObject: Any?) {
                super.onRightCardExit(dataObject)
                trackSwipeWithoutContext(getCurrentModel()?.recommendModel)
                alohaApi(MatchUserAdapter.matchedUsers.firstOrNull()?.recommendModel)

                MatchUserAdapter.matchedUsers.clear()
                cancelNopUserAdapter.notifyDataSetChanged()

                if (!isVisible) {
                    return
                }

                cancelNopeLayout.visibility = View.GONE
                updateContainerVisibility()
                setButtonsAlpha(1f)
            }

            // Unlike the right exit, matchedUsers is not cleared. After the layout goes GONE,
            // updateContainerVisibility therefore offers the undo button again for the same card.
            // When the fragment is not visible, the nope request is not sent.
            override fun onLeftCardExit(dataObject: Any?) {
                super.onLeftCardExit(dataObject)
                trackSwipeWithContext(getCurrentModel()?.recommendModel)

                if (!isVisible) {
                    return
                }
                setButtonsAlpha(1f)
                nopeApi(MatchUserAdapter.matchedUsers.firstOrNull()?.recommendModel)
                cancelNopeLayout.visibility = View.GONE
                updateContainerVisibility()
            }

            override fun onSwipeStopped() {
                super.onSwipeStopped()
                setButtonsAlpha(1f)
                trackSwipe = false
            }

            override fun onSwipeStarted() {
                super.onSwipeStarted()
                trackSwipe = true
            }
        })

        // Tapping the undo card shakes both stacks: shakeAndVibrate rotates the main stack view,
        // and animateCancelNopeShake rotates the undo stack view.
        cancelNopeSwipeAdapterView?.setOnItemClickListener(object :
            SwipeFlingAdapterView.OnItemClickListener {
            override fun onItemClicked(i: Int, dataObject: Any?) {
                val cardState = cancelNopUserAdapter.firstViewHolder?.getProfileCardState()
                shakeAndVibrate(cardState)
                animateCancelNopeShake(cardState)
            }
        })
    }

    /**
     * Values under 0.25 in magnitude are scaled by four, and larger ones pass through unchanged.
     * Traced: 0.1 gives 0.4, so alpha is 0.6; 0.5 gives 2, which is not under 1, so it returns 0.5
     * and alpha is 0.5.
     */
    private fun clampAlpha(x: Float): Float {
        val absAlpha = 4 * x

        return if (abs(absAlpha) < 1) absAlpha else x
    }

    /**
     * Buttons fade and move down together. Alpha 1 puts them at y 0, and alpha 0.6 puts them at 80
     * dp times 0.4 = 32 dp.
     */
    private fun setButtonsAlpha(alpha: Float) {
        nopeButton.alpha = alpha
        followButton.alpha = alpha
        nopeButton.y = context.dpToPx(80).toFloat() * (1 - alpha)
        followButton.y = context.dpToPx(80) * (1 - alpha)
    }

    /**
     * Shows the searching texts, the filter summary and the animation. With loadMatchList false,
     * no request is made, and a visible swipe layout fades to alpha 0 without being made
     * INVISIBLE.
     */
    fun showSearching(loadMatchList: Boolean = true) {
        searchTitleLayout.visibility = View.VISIBLE
        searchStatusTitleTextView.text = getString(R.string.app_match_searching)
        searchStatusTextView.text = buildFilterSummary(matchSettingResult)

        loadSearchAnimation()

        searchingLayout.visibility = View.VISIBLE

        followingLayout.visibility = View.GONE
        if (swipeFlingLayout.visibility == View.VISIBLE) {
            val animator =
                ObjectAnimator.ofFloat(swipeFlingLayout, View.ALPHA, 1f, 0f).apply {
                    duration = 300
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            if (loadMatchList) {
                                swipeFlingLayout.visibility = View.INVISIBLE
                                getUserData()
                            }
                        }
                    })
                }
            // The fetch starts only after the 300 ms fade-out ends, and only if the fade is not
            // cancelled with its listener removed first.
            animators.removeAll { !it.isStarted }
            animators.add(animator)
            animator.start()
        } else if (loadMatchList) {
            getUserData()
        }
    }

    /**
     * true clears FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE, so the window takes input again.
     * false sets both, so the whole window ignores touches while the demo animation runs.
     */
    private fun setWindowFlags(hide: Boolean) {
        if (hide) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
    }

    /**
     * Uses the display's real size minus the status bar. If there is no window manager or display,
     * or the result is 0, it falls back to getFallbackScreenHeight.
     */
    private fun getScreenHeight(): Int {
        val size = Point()
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val height: Int
        val display = windowManager?.defaultDisplay
        if (windowManager == null || display == null) {
            height = 0
        } else {
            display.getRealSize(size)
            height = size.y - context.getStatusBarHeight()
        }
        return if (height == 0) context.getFallbackScreenHeight() else height
    }

    fun setCurrentModel(model: MatchUserViewModel?) {
        currentModel = model
    }

    /**
     * Returns the card stored by the last removeFirstObjectInAdapter() override, which may already
     * be off screen.
     */
    fun getCachedModel(): MatchUserViewModel? {
        return currentModel
    }

    private fun openFilter() {
        FKMatchFilterActivity.start(context)
    }

    private fun loadSearchAnimation() {
        context?.let {
            searchImage.controller =
                WebpAnimationHelper.getWebpController(
                    WebpAnimationHelper.buildResourceUri(
                        it,
                        R.mipmap.match_animator
                    ), true, true
                )
        }
    }

    private fun clearSearchAnimation() {
        searchImage?.controller = null
    }

    /**
     * A one-time demo that runs only while the LocalStore flag is true and cards exist. It is
     * posted so the top card has been laid out, and it starts only when not hidden, a top card
     * exists and MainActivity is on the match page. Touches stay blocked until animateNope
     * restores them.
     */
    private fun showPendingAnimation() {
        if (LocalStore.showMatchLoadingAnimation.get() == true && MatchUserAdapter.recommendUsers.size > 0) {
            swipeFlingAdapterView?.post {
                val matchImageView = matchUserAnimatorImage
                if (matchImageView == null || isHidden || swipeFlingAdapterView?.selectedView == null) return@post
                val main = activity as? MainActivity
                if (main != null && main.currentPageIndex() == MainActivity.MainPagerType.Match.pageIndex) {
                    setWindowFlags(false)
                    animateLike()
                }
            }
        }
    }

    /**
     * Known server error codes map to a screen state: no-user codes and the region code give
     * showNoUserState, missing location gives the location prompt, the aloha punishment gives
     * BrowsedAllUsers, and unavailable service saves the message for the maintenance prompt. Every
     * other failure is left to GetUserDataErrorHandler.
     */
    fun getUserData() {
        val serverErrorInterceptor = mapOf(
            RequestErrorCode.ErrorMatchRegionTraverseOver.value to { _: String? ->
                showNoUserState()
            },
            RequestErrorCode.ErrorNoLocation.value to { _: String? ->
                showFault(MatchFaultTypes.NoLocationPermission)
            },
            RequestErrorCode.MatchNoMoreToday.value to { _: String? ->
                showNoUserState()
            },
            RequestErrorCode.MatchNoMoreData.value to { _: String? ->
                showNoUserState()
            },
            RequestErrorCode.MatchUserFrequentlyAlohaPunishment.value to { _: String? ->
                showFault(MatchFaultTypes.BrowsedAllUsers)
            },
            RequestErrorCode.ErrorServiceUnavailable.value to { message: String? ->
                maintenanceMessage = message
                showFault(MatchFaultTypes.MaintenanceServer)
            }
        )

        // A successful result is delivered two seconds later, so the search animation stays on
        // screen for at least that long before the cards appear.
        val currentTime: Long = 2
        val lastUserData = NetworkClient.matchService.getRecommendMatch()
            .delay(currentTime, TimeUnit.SECONDS)
            .compose(ResultDataHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: MatchResult ->

                val models = result.list?.map { MatchUserViewModel(it) }
                // A null or empty list counts as no users.
                if (models.isNullOrEmpty()) {
                    showNoUserState()
                    return@subscribe
                }
                userAdapter.addModels(models)
                // The shared list decides here, not models, so the state follows what the adapter
                // holds after addModels.
                if (MatchUserAdapter.recommendUsers.isNotEmpty()) {
                    showSwipeLayout()
                } else {
                    showNoUserState()
                }
            }, GetUserDataErrorHandler(this, serverErrorInterceptor))
        lastUserData?.let { addDisposable(it) }
    }

    /**
     * Unlike getUserData, the prefetch has no delay, changes no screen state and ignores errors.
     */
    private fun loadMoreUserData() {
        if (loadingMore) {
            return
        }
        // Only prefetch while fewer than five cards are left
        if (MatchUserAdapter.recommendUsers.size >= 5) {
            return
        }
        loadingMore = true
        val moreUserData = NetworkClient.matchService.getRecommendMatch()
            .compose(ResultDataHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: MatchResult ->
                loadingMore = false
                val models = result.list?.map { MatchUserViewModel(it) }
                if (!models.isNullOrEmpty()) {
                    userAdapter.addModels(models)
                }
            }, {
                loadingMore = false
            })
        moreUserData?.let { addDisposable(it) }
    }

    private fun showFaultLog(type: MatchFaultTypes) {
        // takeIf gives null for every type except MaintenanceServer, so only that fault logs the
        // server message.
        SensorsLogMatch.trackFault(type.reason, maintenanceMessage.takeIf { type == MatchFaultTypes.MaintenanceServer })
    }

    @SuppressLint("MissingPermission")
    private fun shakeAndVibrate(isLeft: Boolean?) {
        if (isLeft == null) {
            return
        }

        // The rotation animators are rebuilt when they do not exist yet or target another view,
        // which happens after the view is recreated.
        if (rotateLeftAnimator == null || rotateLeftAnimator?.target !== swipeFlingAdapterView) {
            initAnimators()
        }

        if (isLeft == true) {
            rotateLeftAnimator?.start()
        } else {
            rotateRightAnimator?.start()
        }

        // Vibrates for 20 ms. VibrationEffect exists only from API 26, so older devices use the
        // deprecated duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE)
            val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(vibrationEffect)
        } else {
            val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(20)
        }
    }

    /**
     * Swipe right current user.
     */
    private fun swipeRightCurrentUser(): User? {
        var scrollTargetUser: User? = null
        when {
            // The undo stack, when visible, takes the swipe. selectRight is called only when its
            // card has a user, and null is returned otherwise.
            cancelNopeLayout.visibility == View.VISIBLE -> {
                MatchUserAdapter.matchedUsers.firstOrNull()?.run {
                    scrollTargetUser = this.recommendModel?.user
                }

                if (scrollTargetUser != null) {
                    cancelNopeSwipeAdapterView.topCardListener.selectRight()
                }
            }
            else -> {
                MatchUserAdapter.recommendUsers.firstOrNull()?.run {
                    scrollTargetUser = this.recommendModel?.user
                }

                if (scrollTargetUser != null) {
                    swipeFlingAdapterView.topCardListener.selectRight()
                }
            }
        }

        return scrollTargetUser
    }


    /**
     * Mirrors swipeRightCurrentUser, calling selectLeft() instead of selectRight() on the same stack.
     */
    private fun swipeLeftCurrentUser(): User? {
        var scrollTargetUser: User? = null
        when {
            cancelNopeLayout.visibility == View.VISIBLE -> {
                MatchUserAdapter.matchedUsers.firstOrNull()?.run {
                    scrollTargetUser = this.recommendModel?.user
                }

                if (scrollTargetUser != null) {
                    cancelNopeSwipeAdapterView.topCardListener.selectLeft()
                }
            }
            else -> {
                MatchUserAdapter.recommendUsers.firstOrNull()?.run {
                    scrollTargetUser = this.recommendModel?.user
                }

                if (scrollTargetUser != null) {
                    swipeFlingAdapterView.topCardListener.selectLeft()
                }
            }
        }

        return scrollTargetUser
    }

    /**
     * Each animator turns the view 2 degrees about Y over 40 ms and then reverses once, so a shake
     * lasts about 80 ms and ends at 0.
     */
    private fun initAnimators() {
        rotateLeftAnimator = ObjectAnimator.ofFloat(
            swipeFlingAdapterView, View.ROTATION_Y, 0f,
            -2f
        )
        rotateRightAnimator = ObjectAnimator.ofFloat(
            swipeFlingAdapterView, View.ROTATION_Y, 0f,
            2f
        )
        rotateLeftAnimator?.duration = 40
        rotateLeftAnimator?.repeatCount = 1
        rotateLeftAnimator?.repeatMode = ObjectAnimator.REVERSE
        rotateRightAnimator?.duration = 40
        rotateRightAnimator?.repeatCount = 1
        rotateRightAnimator?.repeatMode = ObjectAnimator.REVERSE
    }

    /**
     * A new animator is made on every call, with the same 40 ms out-and-back shake as
     * initAnimators but on the undo stack view.
     */
    private fun animateCancelNopeShake(isLeft: Boolean?) {
        if (isLeft == null) {
            return
        }
        val animator = if (isLeft) {
            ObjectAnimator.ofFloat(cancelNopeSwipeAdapterView, View.ROTATION_Y, 0f, -2f)
        } else {
            ObjectAnimator.ofFloat(cancelNopeSwipeAdapterView, View.ROTATION_Y, 0f, 2f)
        }
        animator?.duration = 40
        animator?.repeatCount = 1
        animator?.repeatMode = ObjectAnimator.REVERSE
        animator?.start()
    }

    /**
     * The second half of the demo. After 500 ms the card turns 3 degrees, moves 80 dp left and 15
     * dp up, and the nope overlay fades in. The set's 1000 ms duration applies to each child, and
     * each reverses once, so movement ends near 2500 ms.
     */
    private fun animateNope() {
        val topCardView = swipeFlingAdapterView?.selectedView ?: return

        matchUserAnimatorImage?.setImageResource(R.mipmap.match_profile_animator_left)
        val set = AnimatorSet()
        val rotationNope = ObjectAnimator.ofFloat(topCardView, View.ROTATION, 0f, 3f)
        val transitionXNope = ObjectAnimator.ofFloat(
            topCardView, View.TRANSLATION_X, topCardView.x,
            topCardView.x - context.dpToPx(80)
        )
        val transitionYNope = ObjectAnimator.ofFloat(
            topCardView, View.TRANSLATION_Y, topCardView.y,
            topCardView.y - context.dpToPx(15)
        )
        val alphaNope = ObjectAnimator.ofFloat(matchUserAnimatorImage, View.ALPHA, 0f, 1f)
        applyRepeat(rotationNope)
        applyRepeat(transitionXNope)
        applyRepeat(transitionYNope)
        applyRepeat(alphaNope)
        set.play(rotationNope).with(alphaNope).with(transitionXNope).with(transitionYNope)
        set.apply {
            duration = 1000
            startDelay = 500
            start()
        }
        set.interpolator = AccelerateDecelerateInterpolator()
        // After 3000 ms the overlay is hidden, touches are restored and the demo flag is cleared,
        // so showPendingAnimation will not run it again.
        swipeFlingAdapterView?.postDelayed({
            matchUserAnimatorImage?.visibility = View.GONE
            setWindowFlags(true)
            LocalStore.showMatchLoadingAnimation.set(false)
        }, 3000)
    }

    /**
     * The first half of the demo: the card turns -3 degrees and moves 80 dp right after a 1000 ms
     * delay, and animateNope starts when it ends.
     */
    private fun animateLike() {
        // A visible overlay means a demo is already running, so a second one is not stacked on it.
        if (matchUserAnimatorImage != null && matchUserAnimatorImage.visibility == View.VISIBLE) {
            return
        }

        val topCardView = swipeFlingAdapterView?.selectedView ?: return

        matchUserAnimatorImage?.visibility = View.VISIBLE
        matchUserAnimatorImage?.setImageResource(R.mipmap.match_profile_animator_right)

        val set = AnimatorSet()
        val rotationLike = ObjectAnimator.ofFloat(topCardView, View.ROTATION, 0f, -3f)
        val transitionXLike = ObjectAnimator.ofFloat(
            topCardView, View.TRANSLATION_X, topCardView.x,
            topCardView.x + context.dpToPx(80)
        )
        val transitionYLike = ObjectAnimator.ofFloat(
            topCardView, View.TRANSLATION_Y, topCardView.y,
            topCardView.y - context.dpToPx(15)
        )
        val alphaLike = ObjectAnimator.ofFloat(matchUserAnimatorImage, View.ALPHA, 0f, 1f)
        applyRepeat(rotationLike)
        applyRepeat(transitionXLike)
        applyRepeat(transitionYLike)
        applyRepeat(alphaLike)
        set.play(rotationLike).with(alphaLike).with(transitionXLike).with(transitionYLike)
        set.apply {
            duration = 1000
            startDelay = 1000
        }
        set.interpolator = AccelerateDecelerateInterpolator()
        set.start()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                animateNope()
            }
        })
    }

    /**
     * Each animated value goes out and comes back once, so the card returns to its starting pose.
     */
    private fun applyRepeat(animator: ObjectAnimator) {
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = 1
    }


    /**
     * Hides the fault prompt. With cards held, the swipe stack is shown; with none, the adapter is
     * only told to refresh.
     */
    private fun refreshAfterPermission() {
        matchFaultPromptLayout?.visibility = View.INVISIBLE
        if (MatchUserAdapter.recommendUsers.isEmpty()) {
            userAdapter.notifyDataSetChanged()
        } else {
            showSwipeLayout()
        }
    }

    private fun requestLocationPermission() {
        val permissions = arrayOf(
            ACCESS_COARSE_LOCATION,
            ACCESS_FINE_LOCATION
        )

        (activity as MainActivity).getPermissionRequester().requestPermissionsFromFragment(
            this,
            permissions,
            permissions,
            object :
                EasyPermissionsHelper.PermissionsRequestListener {
                override fun onGranted() {

                    // After a grant the prompt is hidden and a full search with a fetch starts.
                    matchFaultPromptLayout.visibility = View.INVISIBLE
                    showSearching(true)

                }

                // A refusal leaves the no-location prompt on screen, so it can be asked again.
                override fun onDenied() {
                }
            }
        )
    }

    private fun initPermissionDialog() {
        // The first-run dialog appears only while the LocalStore flag is true and the host is
        // MainActivity. Otherwise only notification permission is requested.
        if (LocalStore.shouldRequestLocationPermissionFirst.get() != true || activity == null || activity !is MainActivity) {
            requestNotificationPermission()
            return
        }

        // The flag is cleared before the dialog opens, so it is offered at most once even if the
        // user leaves without answering.
        LocalStore.shouldRequestLocationPermissionFirst.set(false)
        // Grant, cancel and ignore each request notification permission and record the first
        // location answer. Grant also asks for a location fix. Cancel refreshes and opens a second
        // location dialog with its last flag set to true. Ignore only refreshes.
        FKPermissionAlertDialog.openPermissionRequestDialog(
            activity!!, (activity as MainActivity).getPermissionRequester(),
            FKPermissionOpenModel(
                R.string.authorize_aloha_permission_match,
                ACCESS_FINE_LOCATION,
                null,
                arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                false,
                permissionSucceed = {
                    requestNotificationPermission()
                    LocationUtils.requestLocation(context)
                    SensorsSystemPermissionLog.updateLocationPermissionFirst(context)
                },
                permissionCancel = {
                    refreshAfterPermission()
                    requestNotificationPermission()
                    SensorsSystemPermissionLog.updateLocationPermissionFirst(context)
                    FKPermissionAlertDialog.openLocationPermissionRequestDialog(
                        activity!!,
                        (activity as MainActivity).getPermissionRequester(),
                        FKPermissionOpenModel(
                            R.string.authorize_aloha_permission_match,
                            ACCESS_FINE_LOCATION,
                            null,
                            arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                            true
                        )
                    )
                },
                ignoreClick = {
                    refreshAfterPermission()
                    requestNotificationPermission()
                    SensorsSystemPermissionLog.updateLocationPermissionFirst(context)
                }
            )
        )
    }

    private fun requestNotificationPermission() {
        // Any exception from the push manager is printed and dropped, so it cannot stop view
        // setup.
        try {
            HeytapPushManager.requestNotificationPermission()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Slides the undo stack in from one screen width to the left over 200 ms.
     * updateContainerVisibility then hides the parent's button, because the layout is now VISIBLE.
     */
    fun showCancelNopeLayout() {
        cancelNopeLayout.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(cancelNopeLayout, View.X, -activity.getScreenWidth().toFloat(), 0f).apply {
            duration = 200
            animators.removeAll { !it.isStarted }
            animators.add(this)
            start()
        }
        updateContainerVisibility()
    }

    private fun bindEvent() {
        // A button press logs a click only when the current card has a user id, but it swipes in
        // every case. The exit handlers' swipe logging then runs only if trackSwipe is set.
        nopeButton.onSingleClick {
            getCurrentModel()?.recommendModel?.user?.userId()?.let { userId ->
                val recommendModel = getCurrentModel()?.recommendModel
                SensorsLogMatch.trackAction(
                    userId,
                    "点击",
                    SensorPosition.Match,
                    SensorPosition.Unknown,
                    recommendModel?.recommendContext,
                    recommendModel?.user,
                    SensorScene.Match
                )
            }
            swipeLeftCurrentUser()
        }
        followButton.onSingleClick {
            getCurrentModel()?.recommendModel?.user?.userId()?.let { userId ->
                val recommendModel = getCurrentModel()?.recommendModel
                SensorsLogMatch.trackFollowAction(
                    userId,
                    "点击",
                    SensorPosition.Match,
                    SensorPosition.Unknown,
                    null,
                    recommendModel?.recommendContext,
                    recommendModel?.user,
                    SensorScene.Match
                )
            }
            swipeRightCurrentUser()
        }
    }

    private fun trackScreen() {
        val screenName = SensorPosition.Match
        SensorsLogAppViewScreen.trackAppViewScreen(screenName)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserProfileDataChangeEvent) {
        // A follow with aloha of the current card's user, for example from its profile, swipes
        // that card right. Events for other users stay sticky.
        getCurrentModel()?.run {
            if (recommendModel?.user?.userId() == event.user.userId() && event.isFollow && event.user.aloha) {
                EventBus.getDefault().removeStickyEvent(event)
                swipeRightCurrentUser()
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchJumpProfileEvent) {

        // The profile opens only when the main stack shows at least one card view.
        if (swipeFlingAdapterView.childCount > 0) {
            val currentUser = getCurrentModel()
            currentUser?.run {
                val sensorPosition = SensorPosition.Match
                val profileSensorContext = ProfileSensorContext(
                    ViewProfilePrefer.AlohaToProfile.value,
                    null,
                    this.recommendModel.user.me,
                    sensorPosition,
                    sensorPosition,
                    SensorScene.Match
                )
                UserProfileActivity.start(
                    context,
                    this.recommendModel.user,
                    profileSensorContext,
                    true,
                    this.recommendModel.recommendContext
                )
            }
        }
    }

    private fun setBottomTab(hide: Boolean) {
        // Acts only while LocalStore.isFirstShowRegsPage holds and the parent and this fragment
        // are visible and resumed.
        if (!LocalStore.isFirstShowRegsPage) {
            return
        }

        if (parentFragment == null || !parentFragment!!.isVisible || !isVisible || !isResumed) {
            return
        }

        val main = (activity as? MainActivity) ?: return
        main.getBottomTabLayout()?.setMatchTabRefresh(hide)
    }

    /**
     * Hides the searching and swipe views and stops the search animation before showing the
     * prompt. The match tab gets its refresh state.
     */
    fun showFault(type: MatchFaultTypes) {
        searchingLayout?.visibility = View.INVISIBLE
        searchTitleLayout?.visibility = View.INVISIBLE
        swipeFlingLayout?.visibility = View.INVISIBLE
        clearSearchAnimation()
        matchFaultPrompt(type)
        setBottomTab(true)
    }

    private fun showSwipeLayout() {
        setBottomTab(false)
        clearSearchAnimation()
        searchingLayout.visibility = View.INVISIBLE
        // A hidden swipe layout fades in over 300 ms. An already visible one instead applies the
        // pending summary and swipe.
        if (swipeFlingLayout.visibility == View.INVISIBLE || swipeFlingLayout.visibility == View.GONE) {
            swipeFlingLayout.visibility = View.VISIBLE
            followingLayout.visibility = View.VISIBLE
            val animator =
                ObjectAnimator.ofFloat(swipeFlingLayout, View.ALPHA, 0f, 1f).apply {
                    duration = 300
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            if (!isVisible) {
                                return
                            }

                            updateContainerVisibility()
                        }
                    })
                }
            animators.removeAll { !it.isStarted }
            animators.add(animator)
            animator.start()
        } else {
            processPendingState()
        }

        showPendingAnimation()
    }

    private fun showNoUserState() {
        // Changed filters, or recommendation turned off, mean the filters are blamed
        // (NoEligibleUsers); otherwise the user has seen everyone (BrowsedAllUsers).
        if (LocalStore.constantsResult.get()?.filterSettingChange == true || matchSettingResult?.useRecommend == false) {
            showFault(MatchFaultTypes.NoEligibleUsers)
        } else {
            showFault(MatchFaultTypes.BrowsedAllUsers)
        }
    }

    private fun matchFaultPrompt(type: MatchFaultTypes) {
        context ?: return

        // A fault is logged only when the prompt becomes visible, so a fault repeated while it is
        // already showing is not logged again.
        if (matchFaultPromptLayout == null || matchFaultPromptLayout.visibility != View.VISIBLE) {
            showFaultLog(type)
        }
        matchFaultPromptLayout?.visibility = View.VISIBLE
        when (type) {
            // The missing-location prompt's button asks for location permission, and onGranted
            // then searches again.
            MatchFaultTypes.NoLocationPermission -> {
                matchFaultPromptLayout.show(
                    getString(R.string.unable_get_your_location),
                    getString(R.string.get_location_description),
                    getString(R.string.allow_access)
                ) {
                    SensorsLogKeyButtonClick.Match.AllowAccess.click()
                    requestLocationPermission()
                }
            }

            // Reload hides the prompt and starts a search with a fetch.
            MatchFaultTypes.UnAvailableInternet -> {
                matchFaultPromptLayout.show(
                    getString(R.string.unable_to_connect_to_server),
                    getString(R.string.internet_is_unavailable),
                    getString(R.string.reload)
                ) {
                    SensorsLogKeyButtonClick.Match.Reload.click()
                    matchFaultPromptLayout.visibility = View.INVISIBLE
                    showSearching()
                }
            }

            // The filter summary is empty when there are no settings, and the button opens the
            // filter screen.
            MatchFaultTypes.NoEligibleUsers -> {
                matchFaultPromptLayout.show(
                    getString(R.string.no_eligible_users),
                    matchSettingResult?.let { buildFilterSummary(it) } ?: "",
                    getString(R.string.modify_filter_condition)
                ) {
                    SensorsLogKeyButtonClick.Match.ModifyFilter.click()
                    openFilter()
                }
            }

            // The browsed-all and maintenance prompts have no action button.
            MatchFaultTypes.BrowsedAllUsers -> {
                matchFaultPromptLayout.show(
                    getString(R.string.browsed_all_users),
                    getString(R.string.renew_matching_new_users)
                )
            }

            MatchFaultTypes.MaintenanceServer -> {
                matchFaultPromptLayout.show(
                    getString(R.string.server_is_under_maintenance),
                    maintenanceMessage
                )
            }
        }
    }

    /**
     * Logs a right swipe through trackFollowAction, only for a gesture and a non-empty user id.
     */
    private fun trackSwipeWithoutContext(model: MatchRecommendModel?) {
        if (trackSwipe) {
            if (!(model?.user?.userId()).isNullOrEmpty()) {
                val sensorPosition = SensorPosition.Match
                SensorsLogMatch.trackFollowAction(
                    model?.user?.userId()!!,
                    "划动",
                    sensorPosition,
                    SensorPosition.Unknown,
                    null,
                    model!!.recommendContext,
                    model.user,
                    SensorScene.Match
                )
            }
        }

        trackSwipe = false
    }

    /**
     * The left-swipe counterpart: it logs through trackAction, which takes no extra argument
     * before the recommend context.
     */
    private fun trackSwipeWithContext(model: MatchRecommendModel?) {
        if (trackSwipe) {
            if (!(model?.user?.userId()).isNullOrEmpty()) {
                val sensorPosition = SensorPosition.Match
                SensorsLogMatch.trackAction(
                    model?.user?.userId()!!,
                    "划动",
                    sensorPosition,
                    SensorPosition.Unknown,
                    model!!.recommendContext,
                    model.user,
                    SensorScene.Match
                )
            }
        }

        trackSwipe = false
    }


    /**
     * The click time is stored even when the model or its user is null, and followPrefer is reset
     * in every case. Errors are ignored here: they go to NopeApiErrorHandler, which has no screen
     * to show them on. On success the user is excluded from the adapter and any dialog the server
     * returned is shown.
     */
    fun nopeApi(model: MatchRecommendModel?) {
        LocalStore.followClickTime.set(System.currentTimeMillis())
        if (model?.user != null) {
            // The recommend context goes to the server as a Gson JSON string.
            val recommendContextJson = Gson().toJson(model.recommendContext)

            NetworkClient.userService.matchNope(model.user.userId(), recommendContextJson, followPrefer)
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: UserMatchLikeResult ->
                        userAdapter.excludeUser(model.user.userId())
                        AppDialogWrapper.showDialog(context, result.window)
                    },
                    NopeApiErrorHandler
                )
                ?.let { addDisposable(it) }
        }
        followPrefer = FollowPrefer.Aloha.value
    }

    /**
     * Right-swipe counterpart of nopeApi, sent with the same click time and followPrefer. If the
     * server answers with the aloha punishment code, every adapter list is cleared and the no-user
     * state is shown; other errors go to ResultErrorHandler.
     */
    fun alohaApi(model: MatchRecommendModel?) {
        LocalStore.followClickTime.set(System.currentTimeMillis())
        val serverErrorInterceptor = mapOf(
            RequestErrorCode.MatchUserFrequentlyAlohaPunishment.value to { _: String? ->
                MatchUserAdapter.clearAll()
                showNoUserState()
            }
        )
        if (model?.user != null) {
            val recommendContextJson = Gson().toJson(model.recommendContext)
            NetworkClient.userService.matchLike(model.user.userId(), recommendContextJson, followPrefer = followPrefer)
                .handle(this, { result: UserMatchLikeResult ->
                    userAdapter.excludeUser(model.user.userId())
                    AppDialogWrapper.showDialog(context, result.window)
                }, {
                    ResultErrorHandler.instance.handle(it, activity, serverErrorInterceptor)
                    true
                })
        }
        followPrefer = FollowPrefer.Aloha.value
    }

    /**
     * Builds the filter summary from the first selected region and the first three filters, read
     * as age, height and distance. Age is formatted without its name; height and distance use
     * filterText.
     */
    private fun buildFilterSummary(settingModel: MatchSettingResult?): String {
        val regionStr = settingModel?.selectedRegion?.firstOrNull() ?: ""

        val ageFilterModel = settingModel?.filters?.get(0)
        val ageStr = buildFilterSummaryText(ageFilterModel)

        val heightFilterModel = settingModel?.filters?.get(1)
        val heightStr = filterText(heightFilterModel)

        val distanceFilterModel = settingModel?.filters?.get(2)
        val distanceStr = filterText(distanceFilterModel)

        // With height and distance both empty, only region and age are shown. With both set, they
        // are joined by the comma format.
        return if (heightStr.isEmpty() && distanceStr.isEmpty()) {
            getString(R.string.filter_one_condition, regionStr) +
                    getString(R.string.filter_one_condition, ageStr)
        } else if (distanceStr.isEmpty()) {
            getString(R.string.filter_one_condition, regionStr) +
                    getString(R.string.filter_two_condition, heightStr, distanceStr) +
                    getString(R.string.filter_one_condition, ageStr)
        } else if (heightStr.isEmpty()) {
            getString(R.string.filter_one_condition, regionStr) +
                    getString(R.string.filter_two_condition, heightStr, distanceStr) +
                    getString(R.string.filter_one_condition, ageStr)
        } else {
            getString(R.string.filter_one_condition, regionStr) +
                    getString(R.string.filter_two_condition_comma, heightStr, distanceStr) +
                    getString(R.string.filter_one_condition, ageStr)
        }
    }

    /**
     * The chosen bounds are the model's defaultMin and defaultMax (the filter screen's selection),
     * the slider's ends its minValue and maxValue. Empty when both chosen bounds are at the ends; a
     * null model also gives "" because every value is then null. For example, min 20 against an
     * end of 18, with max at its end, gives range_min with 20 and the unit.
     */
    private fun buildFilterSummaryText(model: MatchFilterModel?): String {
        val minValue = model?.defaultMin
        val defaultMin = model?.minValue
        val maxValue = model?.defaultMax
        val defaultMax = model?.maxValue
        return when {
            (minValue != defaultMin && maxValue == defaultMax) -> {
                (getString(R.string.range_min, minValue, model?.unit))
            }

            (minValue == defaultMin && maxValue != defaultMax) -> {
                (getString(R.string.range_max, maxValue, model?.unit))
            }

            (minValue != defaultMin && maxValue != defaultMax) -> {
                (getString(R.string.filter_two_condition_comma, getString(R.string.range_min, minValue, model?.unit), getString(R.string.range_max, maxValue, model?.unit)))
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Uses the same bounds as buildFilterSummaryText, but puts the model name first and uses
     * min_to_max when both bounds moved. For example, chosen 160 and 190 against ends 150 and 220
     * give the name plus min_to_max with 160, 190 and the unit.
     */
    private fun filterText(model: MatchFilterModel?): String {
        val minValue = model?.defaultMin
        val defaultMin = model?.minValue
        val maxValue = model?.defaultMax
        val defaultMax = model?.maxValue
        return when {
            (minValue != defaultMin && maxValue == defaultMax) -> {
                model?.name + getString(R.string.range_min, minValue, model?.unit)
            }
            (minValue == defaultMin && maxValue != defaultMax) -> {
                model?.name + getString(R.string.range_max, maxValue, model?.unit)
            }
            (minValue != defaultMin && maxValue != defaultMax) -> {
                model?.name + getString(R.string.min_to_max, minValue, maxValue, model?.unit)
            }
            else -> ""
        }
    }
}
