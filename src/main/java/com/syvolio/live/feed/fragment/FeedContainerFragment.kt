/*
 * Hosts one trend feed list inside a pager under a title bar, and passes the main pager's pause,
 * show, resume and hide calls on to that list, mostly only while the pager sits on tab 0. It times
 * how long the feed stays visible: visibleStartTime is reset on resume or unhide and reported in
 * whole seconds on pause or hide. Screenshot and recording logs read the list's current feed
 * model. Rating prompts appear on tab selection when the stored show count is zero, and after a
 * publish result when the user has at least five posts. Until onViewCreated runs, fragments stays
 * empty and refreshFeedIfShown does nothing.
 */
package com.syvolio.live.feed.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.appdialog.layout.FKAppRatingLayout
import com.syvolio.live.appdialog.model.BottomTabName
import com.syvolio.live.appdialog.model.RateScene
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.fragment.FKBaseMainPagerFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.base.sensorslog.SensorsLogScreenShot
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.feed.adapter.FeedContainerViewPagerAdapter
import com.syvolio.live.feed.layout.BaseViewPagerForShortVideo
import com.syvolio.live.mediapicker.activity.MediaPickerActivity
import com.syvolio.live.mediapicker.model.CameraStartPosition
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel

class FeedContainerFragment : FKBaseMainPagerFragment() {

    /**
     * Filled only in onViewCreated and handed to the pager adapter as the same list object; an
     * empty list means the view is not set up yet.
     */
    val fragments = mutableListOf<FKBaseFragment>()
    /**
     * One instance lives for the whole fragment, so every delegating method reaches the same list
     * even after the view is recreated.
     */
    private val trendFeedListFragment = TrendFeedListFragment()
    /**
     * Start of the current visible stretch; onResume (only when visible) and
     * onHiddenChanged(false) reset it.
     */
    private var visibleStartTime = System.currentTimeMillis()

    override val sensorPosition: SensorPosition
        get() = SensorPosition.Feed

    /**
     * Null before the view exists; setupTitleLayout unwraps it with !!, so it must only run after
     * the view is created.
     */
    override val titleBarLayout: FKTitleBarLayout?
        get() = this.view?.findViewById(R.id.feedContainerTitleLayout)

    override fun pauseFeed() {
        pauseTrendFeed()
    }

    override fun showFeed() {
        refreshFeedIfShown()
    }

    override fun resumeFeed() {
        resumeTrendFeed()
    }

    override fun hideFeed() {
        pauseTrendFeed()
    }

    /**
     * Returns 0 when the view or pager is missing, so index-0 checks then treat the fragment as
     * being on the trend tab.
     */
    fun getCurrentTabIndex(): Int {
        val pager = this.view?.findViewById<BaseViewPagerForShortVideo>(R.id.feedContainerViewPager)
        return pager?.currentItem ?: 0
    }

    fun isListAtTop(): Boolean {
        return if (getCurrentTabIndex() == 0) {
            trendFeedListFragment.isAtTop()
        } else {
            false
        }
    }

    /**
     * A missing user counts as zero posts: postCount 4 shows nothing, 5 shows the prompt, and a
     * detached fragment shows nothing.
     */
    fun showRatingAfterPublish() {
        val user = LocalStore.currentUser.get()
        val context = this.context
        if ((user?.postCount ?: 0) >= 5 && context != null) {
            FKAppRatingLayout(context).show(RateScene.PublishNewFeed)
        }
    }

    /**
     * The list is shown first and then resumed.
     */
    fun refreshFeedIfShown() {
        if (fragments.size <= 0) return
        if (getCurrentTabIndex() == 0) {
            trendFeedListFragment.onShowFeed()
            trendFeedListFragment.onResumeFeed()
        }
    }

    fun pauseTrendFeed() {
        trendFeedListFragment.onPauseFeed()
    }

    /**
     * Logs only on tab 0; a null model passes null ids to the log.
     */
    override fun logScreenShot(isRecord: Boolean) {
        if (getCurrentTabIndex() == 0) {
            val model = trendFeedListFragment.getCurrentFeedModel()

            // Takes the second label whenever the model or its video is null.
            val contentType = model?.video?.let {
                "视频"
            } ?: "图片"

            SensorsLogScreenShot.contentScreenShot(SensorPosition.Feed, model?.postId, contentType, model?.user?.userId(), model?.user?.name, isRecord)
        }
    }

    /**
     * Unlike logScreenShot, this skips the tab check.
     */
    override fun logScreenShotRange(startTime: Long, endTime: Long) {
        val model = trendFeedListFragment.getCurrentFeedModel()
        SensorsLogScreenShot.screenRecordEnd(startTime, endTime, SensorPosition.Feed, model?.postId, model?.user?.userId())
    }

    /**
     * Integer division truncates: start 1000, now 62500 gives 61500 ms, reported as 61; no report
     * unless the clock has moved past the start.
     */
    fun reportFeedStayDuration(position: String) {
        val currentTimeMillis = System.currentTimeMillis()
        val startTime = visibleStartTime
        if (currentTimeMillis > startTime) {
            // Duration in seconds
            SensorsLogFeed.reportFeedListDuration(position, ((currentTimeMillis - startTime) / 1000).toInt())
        }
    }

    fun reportCurrentFeedStay() {
        if (getCurrentTabIndex() == 0) {
            reportFeedStayDuration(SensorPosition.Feed.value)
        }
    }

    /**
     * Calls refreshFeeds, not the show-and-resume pair used by refreshFeedIfShown.
     */
    fun resumeTrendFeed() {
        if (getCurrentTabIndex() == 0) {
            trendFeedListFragment.refreshFeeds()
        }
    }

    /**
     * Logs the view, refreshes the list, may show the rating prompt, then runs the app dialog
     * check for the Feed tab.
     */
    override fun onTabSelected(context: Context) {
        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.Feed)
        refreshFeedIfShown()

        if (LocalStore.appRatingShowCount == 0) {
            FKAppRatingLayout(context).show(RateScene.LeaveNotify)
        }

        checkAppDialog(BottomTabName.Feed)
    }

    private fun setupTitleLayout() {

        titleBarLayout!!.apply {
            setSingleTitle(getString(R.string.post))

            setAvatarClickEvent {
                (activity as? MainActivity)?.onAvatarClick()
            }

            setRightImageRes(R.mipmap.icon_feed_publish)
            setRightImageClickEvent {
                // The publish button opens the media picker tagged with the Feed position and the
                // FeedPublish camera start.
                MediaPickerActivity.start(
                    activity,
                    MediaPickerActivityModel(
                        null,
                        true,
                        -1,
                        MediaActionType.ALL,
                        null,
                        null,
                        null,
                        SensorPosition.Feed,
                        CameraStartPosition.FeedPublish
                    )
                )
            }
        }

        refreshTitleBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no container is given.
        return container?.inflate(R.layout.fragment_feed_container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated view starts the list again, so the pager never holds the same page twice.
        fragments.apply {
            clear()
            add(trendFeedListFragment)
        }

        setupTitleLayout()
        // Runs after the title bar is set up; the adapter gets the same fragments list filled just
        // above.
        this.view!!.findViewById<BaseViewPagerForShortVideo>(R.id.feedContainerViewPager).apply {
            adapter = FeedContainerViewPagerAdapter(childFragmentManager, fragments)
            // Always opens on page 0 with no animation.
            this@FeedContainerFragment.view?.findViewById<BaseViewPagerForShortVideo>(R.id.feedContainerViewPager)?.setCurrentItem(0, false)

            // Scrolling is allowed only when both arguments are non-null.
            this@FeedContainerFragment.view?.findViewById<BaseViewPagerForShortVideo>(R.id.feedContainerViewPager)?.setCanScrollCheck { x, y ->
                return@setCanScrollCheck x != null && y != null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not restart the timer here; onHiddenChanged(false) does it when
        // shown.
        if (this.isVisible) {
            visibleStartTime = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        super.onPause()
        // Skipped while hidden, because onHiddenChanged(true) has already reported that stretch.
        if (this.isVisible) {
            reportCurrentFeedStay()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding reports the stretch that just ended; showing starts a new one.
        if (hidden) {
            reportCurrentFeedStay()
        } else {
            visibleStartTime = System.currentTimeMillis()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ask for a rating once a new feed was published
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            showRatingAfterPublish()
        }
    }
}
