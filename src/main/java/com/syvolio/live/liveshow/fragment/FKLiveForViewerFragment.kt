/*
 * Enters a show from onResume when the shared model names a show other than the one already
 * entered or the one that ended on this page. It leaves that show from onPause (page swiped away
 * or activity finishing), from onDestroyView, before any new enter, and on the connector's end
 * message. Entering records the show id and start time, plays the stream into the page's texture
 * view, claims the shared heartbeat and fetches the show again. Leaving stores the seconds
 * watched, drops the heartbeat and playback only if this page still owns them, and tells the
 * server. The end and viewer-count connector messages act only when their show id matches the
 * entered one.
 */
package com.syvolio.live.liveshow.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.grpc.InLiveShowHeartBeatEvent
import com.syvolio.live.base.grpc.LiveEndConnectorMessage
import com.syvolio.live.base.grpc.LiveShowConnectorMessage
import com.syvolio.live.base.grpc.ViewerLeaveConnectorMessage
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.SoftKeyboardWatcher
import com.syvolio.live.base.web.FKBaseWebActivity
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity
import com.syvolio.live.liveshow.activity.FKLiveOpenWebFragmentEvent
import com.syvolio.live.liveshow.activity.FKLiveShowRankWebActivity
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.entity.FKZGLiveEntity
import com.syvolio.live.liveshow.miniwindow.FKLiveMiniWindow
import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.model.LiveSummaryModel
import com.syvolio.live.liveshow.view.giftpicker.FKLiveGiftPickerFragment
import com.syvolio.live.liveshow.view.remoteconnect.FKLiveRequestConnectFragment
import kotlinx.android.synthetic.main.fragment_live_for_viewer.*
import kotlinx.android.synthetic.main.layout_live_for_viewer_summary.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One page of the viewer's room. The page the pager shows (resumed) enters the show of
 * FKLiveConstantsData: shows its title and anchor, plays its stream and keeps the heartbeat; it leaves
 * the show when swiped away or when the room closes. The feature views in its layout find the show
 * through FKLiveConstantsData themselves.
 */
class FKLiveForViewerFragment : FKBaseFragment() {

    /**
     * A companion object's fields are shared by every page in the process, which lets one page see
     * whether another page now owns the heartbeat.
     */
    companion object {
        /** The show the connector's heartbeat is for, so a page leaving late does not stop another's. */
        private var heartbeatLiveShowId: String? = null

        /**
         * The sensor model is kept in the arguments so it survives the fragment being recreated;
         * it is read again on each enter for the in-room log.
         */
        fun newInstance(sensorModel: LiveInRoomSensorModel?) = FKLiveForViewerFragment().apply {
            arguments = Bundle().putModel(sensorModel)
        }
    }

    /**
     * Made for each view and unwatched in onDestroyView.
     */
    var softKeyboardWatcher: SoftKeyboardWatcher? = null

    /** Whether comments go out as barrages (the show's switch, read by the comment box). */
    var barrageEnabled: Boolean
        get() = FKLiveConstantsData.liveShowModel?.barrageEnabled ?: false
        set(value) {
            // With no show loaded the value is dropped, and the getter then reads false.
            FKLiveConstantsData.liveShowModel?.barrageEnabled = value
        }

    /**
     * Null while the page is in no show; leaveLiveShow keys off it, so each enter is left at most
     * once.
     */
    private var enteredLiveShowId: String? = null
    /** The show that ended while this page showed it: the page keeps its summary, it does not enter again. */
    private var endedLiveShowId: String? = null
    /**
     * elapsedRealtime is monotonic, so a change of the wall clock does not distort the duration.
     */
    private var enteredAt = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live_for_viewer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        softKeyboardWatcher = SoftKeyboardWatcher(requireActivity())
        viewerLiveMenuLayout.menuClickListener = ViewerMenuClickListener(this)
        viewerLiveGiftAnimationLayout.attachActivity(activity)
        // Shown in childFragmentManager, so the dialog belongs to this page.
        viewerLiveMenuLayout.onGiftClick = { FKLiveGiftPickerFragment.show(childFragmentManager, LiveGiftListModelFactory()) }
        viewerLiveMenuLayout.onConnectClick = { FKLiveRequestConnectFragment.create().showDialog(childFragmentManager) }
        // Both close buttons go through the activity's exitLive; the page itself never finishes
        // the activity.
        closeLiveShowImageView.onSingleClick { (activity as? FKLiveForViewerActivity)?.exitLive() }
        viewerLiveForViewerSummaryLayout.configCloseLiveShowClickEvent { (activity as? FKLiveForViewerActivity)?.exitLive() }
        // A missing urlModel still opens the rank page, with null URLs for both titles.
        liveShowForViewerTopRankLayout.onSingleClick {
            val urlModel = LocalStore.constantsResult.get()?.urlModel
            FKLiveShowRankWebActivity.start(context, MultiWebTitleModel(mapOf(
                getString(R.string.liveShow_anchor_rank) to urlModel?.urlMyLiveInfoV2Anchor,
                getString(R.string.liveShow_viewer_rank) to urlModel?.urlMyLiveInfoV2Viewer,
            )))
        }
    }

    override fun onResume() {
        super.onResume()
        // With no shared show there is nothing to enter.
        val model = FKLiveConstantsData.liveShowModel ?: return
        // A show that ended here is not entered again on returning from another screen, so its
        // summary stays up; a different show id still enters, for example ended "a" with the model
        // now "b".
        if (model.itemId != enteredLiveShowId && model.itemId != endedLiveShowId) {
            enterLiveShow(model)
        }
    }

    override fun onPause() {
        super.onPause()
        // A page swiped away loses its menu visibility (ViewPager2); a room behind another screen keeps it.
        if (!isMenuVisible || activity?.isFinishing == true) {
            leaveLiveShow()
        }
    }

    override fun onDestroyView() {
        // leaveLiveShow does nothing when onPause has already left, so calling it again here is
        // fine.
        leaveLiveShow()
        softKeyboardWatcher?.unwatchKeyboard()
        super.onDestroyView()
    }

    private fun enterLiveShow(model: LiveShowModel) {
        // Leaves the previous show first, so its duration, heartbeat and server leave are settled
        // before its id is overwritten.
        leaveLiveShow()
        enteredLiveShowId = model.itemId
        enteredAt = SystemClock.elapsedRealtime()
        // Hides the summary a previously ended show may have left on the page.
        viewerLiveForViewerSummaryLayout.visibility = View.GONE
        showLiveInfo(model)
        // FKZGLiveEntity reads the show from FKLiveConstantsData rather than from model; it is the
        // same show here because onResume took model from there.
        FKZGLiveEntity.load(viewerLiveTextureView)
        // Claimed before the event is posted, so a page that leaves late later sees it no longer
        // owns the heartbeat.
        heartbeatLiveShowId = model.itemId
        EventBus.getDefault().post(InLiveShowHeartBeatEvent(true, model.itemId, true))
        // Runs only after enteredLiveShowId is set, since loadLiveShow returns early without it.
        reloadLiveInfo()
        val sensorModel = arguments?.getModel(LiveInRoomSensorModel::class.java)
        SensorsLogLiveShow.trackInRoom(sensorModel?.enterSource, model.itemId, model.user.userId(), model.user.nickname,
            model.user.anchorLevel, LocalStore.currentUser.get()?.viewerLevel, model.user.aloha,
            FKLiveConstantsData.fkLiveType.type, sensorModel?.listIndex, sensorModel?.scene)
    }

    private fun leaveLiveShow() {
        // Returns early when nothing is entered, which makes repeated calls do nothing.
        val liveShowId = enteredLiveShowId ?: return
        enteredLiveShowId = null
        // Integer division truncates: entered at 10 000 ms and left at 75 500 ms gives 65 seconds.
        FKLiveConstantsData.liveShowViewDuration = (SystemClock.elapsedRealtime() - enteredAt) / 1000
        // Only the page that owns the heartbeat stops it and the playback; a page leaving after
        // another page entered a new show skips this block and leaves that stream playing.
        if (heartbeatLiveShowId == liveShowId) {
            heartbeatLiveShowId = null
            // The mini window plays the show on after the room closes.
            if (!FKLiveMiniWindow.getInstance().isNoEmptyWindows) FKZGLiveEntity.stop()
            EventBus.getDefault().post(InLiveShowHeartBeatEvent(false))
        }
        // Sent on every leave, and the result is ignored.
        NetworkClient.liveShowService.leaveLiveShow(liveShowId).handle({})
    }

    private fun showLiveInfo(model: LiveShowModel) {
        viewerLiveTopStartPositionLayout.updateTitle(model)
        actorUserAvatarImageView.loadImage(model.user.avatarImage)
        actorUserNameTextView.text = model.user.nickname
        viewerCountTextView.text = model.viewerCount.toString()
        // Tags, activity and ad badge are set to null each time the info is shown.
        viewerLiveTagListLayout.setTagList(null)
        viewerLiveActivityAndAdLayout.configActivityLayout(null)
        viewerLiveActivityAndAdLayout.configAdBadgeView(null)
    }

    /** Asks for the show again (GET /live/show) and shows it; the room's shared show is updated. */
    private fun loadLiveShow(onLoaded: (LiveShowModel) -> Unit) {
        // No request is made when no show is entered.
        val liveShowId = enteredLiveShowId ?: return
        NetworkClient.liveShowService.getLiveShow(liveShowId).handle(this, { result ->
            if (result.liveShowModel.itemId == enteredLiveShowId && view != null) {
                // The new result replaces the shared one, so a reload that returns no gift list
                // keeps the previous one.
                result.giftList = result.giftList ?: FKLiveConstantsData.fkLiveShowResult?.giftList
                FKLiveConstantsData.fkLiveShowResult = result
                // Runs only when the answer still matches the entered show and the view exists;
                // answers for a show left meanwhile are dropped.
                onLoaded(result.liveShowModel)
            }
        })
    }

    /**
     * Both reloads refresh the shared result and differ only in which part of the page they
     * redraw.
     */
    fun reloadLiveInfo() = loadLiveShow { showLiveInfo(it) }

    fun reloadViewerList() = loadLiveShow { viewerCountTextView.text = it.viewerCount.toString() }

    fun closeBottomMenu() {
        viewerLiveMenuLayout.closeMenu()
    }

    /** The end-of-live summary over the room. */
    fun showSummary(summary: LiveSummaryModel) {
        viewerLiveForViewerSummaryLayout.showStatePrompt(R.string.live_viewer_show_over)
        // The duration is split by 60 and its remainder: 125 gives 2 and 5.
        viewerLiveForViewerSummaryLayout.liveShowDurationTextView.text = getString(R.string.live_viewer_summary,
            summary.duration / 60, summary.duration % 60, summary.viewerCount, summary.giftCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveEndConnectorMessage) {
        val liveShowId = event.entity.liveShowId
        // End messages for any other show are ignored.
        if (liveShowId != enteredLiveShowId) return
        // Set before leaving, so a later onResume does not enter the ended show again.
        endedLiveShowId = liveShowId
        leaveLiveShow()
        CloseObsStreamLiveAlertListener(this, liveShowId).onClick(null, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveShowConnectorMessage) {
        if (event.liveShowId == enteredLiveShowId) {
            // The count arrives as text; a null count leaves the shown one unchanged.
            event.viewerCount?.let { viewerCountTextView.text = it }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ViewerLeaveConnectorMessage) {
        // Updates the count whenever a show is entered, without comparing the message's show id.
        event.entity?.let { if (enteredLiveShowId != null) viewerCountTextView.text = it.viewerCount.toString() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FKLiveOpenWebFragmentEvent) {
        // Only the resumed page opens the web page, so pages the pager keeps alive do not each
        // open one.
        if (isResumed) FKBaseWebActivity.start(context, event.url)
    }
}
