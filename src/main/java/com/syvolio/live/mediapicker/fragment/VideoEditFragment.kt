/*
 * Lets the user preview one video and adjust its filter, beauty, volume, trim range and cover
 * frame, all through the shared NvsStreamingManager engine. onViewCreated starts the engine, reads
 * the URI argument and wires each panel's listener, then initDefaultAttributes builds a fresh
 * VideoAttributeViewModel and initTimelineAndPlay loads the video and loops its trimmed range.
 * While a panel is open, its changes are only previewed on the engine (filter and beauty also kept
 * in filterSetting and faceSetting); confirm writes them into videoAttributeModel and cancel
 * reapplies the stored values. saveVideoEdit captures frames, exports the range and, after compile
 * completes, hands a VideoContentModel to the listener.
 */
package com.syvolio.live.mediapicker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.content.DialogInterface

import com.syvolio.live.AppApplication
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.extension.toTimelineDuration
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.model.ConstantsResult
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.mediapicker.helper.NvsStreamingManager
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.FilterViewModel
import com.syvolio.live.mediapicker.model.MediaEditBeautyViewModel
import com.syvolio.live.mediapicker.model.MediaEditButtonViewModel
import com.syvolio.live.mediapicker.model.UploadImageModel
import com.syvolio.live.mediapicker.model.UploadVideoModel
import com.syvolio.live.mediapicker.model.VideoAttributeViewModel
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.syvolio.live.mediapicker.view.MediaEditBeautyAdjustListener
import com.syvolio.live.mediapicker.view.MediaEditButtonListListener
import com.syvolio.live.mediapicker.view.MediaEditFilterListListener
import com.syvolio.live.mediapicker.view.MediaEditSingleSeekBarListener
import com.syvolio.live.mediapicker.view.VideoEditChooseCoverListener
import com.syvolio.live.mediapicker.view.VideoEditTrimTimeLayout
import kotlinx.android.synthetic.main.fragment_video_edit.*
import kotlin.math.min

/**
 * 视频编辑页面（Android原生功能）
 */
class VideoEditFragment : FKBaseFragment() {

    /**
     * Host callbacks: onVideoEdited receives the result only after export completes;
     * onEditCancelled fires when the user leaves with no edits or confirms the discard dialog.
     */
    interface VideoEditFragmentListener {
        fun onVideoEdited(videoContentModel: VideoContentModel)
        fun onEditCancelled()
    }

    /**
     * Set only by newInstance; while null, both the result and the cancel notification are
     * silently dropped.
     */
    private var listener: VideoEditFragmentListener? = null

    /**
     * Read from arguments in onViewCreated and replaced by reloadVideo; used for sizing, loading
     * and panel setup, and returned unchanged in the result.
     */
    private var uriString: String? = null

    // 滤镜模型，临时记录
    private var filterSetting: FilterViewModel? = null

    // 美颜模型，临时记录
    private var faceSetting: MediaEditBeautyViewModel? = null

    /**
     * Holds the committed edit state and is assigned only in initDefaultAttributes, so the touch
     * listener, panel callbacks and back handling must not run before onViewCreated finishes, or
     * they throw UninitializedPropertyAccessException.
     */
    private lateinit var videoAttributeModel: VideoAttributeViewModel

    /**
     * Computed once on first use from the cached constants, falling back to 30 seconds; the result
     * is compared with the engine duration and the trim points, so later changes to the stored
     * constants are not seen.
     */
    private val videoMaxDuration: Long by lazy {
        val constantResult = LocalStore.constantsResult.get() as ConstantsResult?
        (constantResult?.videoMaxSeconds ?: 30).toTimelineDuration()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_edit, container, false)
    }

    /**
     * The engine is shared, so hiding this fragment stops playback; showing it again does not
     * restart playback here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            stopPlayback()
        }
    }

    override fun onResume() {
        super.onResume()

        // Hidden fragments were already stopped in onHiddenChanged and must stay silent.
        if (!isHidden) {
            seekToSelectedCover()
        }
    }

    override fun onStop() {
        super.onStop()

        // Only a visible fragment can still be playing, since hiding already stopped it.
        if (isVisible) {
            stopPlayback()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The engine must be initialized before initTimelineAndPlay asks it for the size and
        // duration.
        NvsStreamingManager.requireInstance().init(context)

        // Null when the fragment was created without these arguments.
        uriString = arguments?.getString(VIDEO_EDIT_URI_STRING)

        initTitleBar()
        initButtonList()
        initFilterListLayout()
        initBeautyAdjustLayout()
        initVolumeAdjustLayout()
        initChooseCoverLayout()
        initTrimTimeLayout()
        // Every listener is wired before the video loads, because initTimelineAndPlay may open the
        // trim panel right away.
        initLiveWindowTouch()

        initDefaultAttributes()
    }

    /**
     * 更换视频并重新初始化编辑属性
     */
    fun reloadVideo(uriString: String) {
        // Every earlier edit is discarded, since initDefaultAttributes builds a new model; the
        // view must already exist because the reload resizes and drives the live window.
        this.uriString = uriString
        initDefaultAttributes()
    }

    private fun clampSelectedCoverTime() {
        // Resets an out-of-range cover to trimIn, not to the nearest end: with trimIn 200, trimOut
        // 800 and cover 1000 the cover becomes 200.
        if (videoAttributeModel.selectCoverImageTime < videoAttributeModel.trimIn ||
                videoAttributeModel.selectCoverImageTime > videoAttributeModel.trimOut) {
            videoAttributeModel.selectCoverImageTime = videoAttributeModel.trimIn
        }
    }

    fun isNoPanelOpen(): Boolean {
        // The && chain stops at the first layout whose handleBack returns true, so later layouts
        // and the unsaved-edit check are skipped; handleBackPressed runs only when all return
        // false and may show the discard dialog and return false.
        return !videoEditFilterListLayout.handleBack()
                && !videoEditBeautyAdjustLayout.handleBack()
                && !videoEditVolumeAdjustLayout.handleBack()
                && !videoEditChooseCoverLayout.handleBack()
                && !videoEditTrimTimeLayout.handleBack()
                && handleBackPressed()
    }

    /**
     * 初始化默认属性变量，使用视频默认时间
     */
    private fun initDefaultAttributes() {
        val originalImageFilter = AppApplication.shareInstance().getResources().getString(R.string.original)
        // Filter type None is what hasUnsavedEdits and saveVideoEdit treat as no filter at all.
        val originalFilter = FilterViewModel(R.mipmap.icon_filter_type_original_image, originalImageFilter, false, null, FilterTypeEnum.None)
        val originalBeauty = MediaEditBeautyViewModel()
        videoAttributeModel = VideoAttributeViewModel(originalFilter, originalBeauty)

        // trimOut is filled in by initTimelineAndPlay from the loaded duration.
        initTimelineAndPlay()
    }

    /**
     * 按下时显示已保存的滤镜和美颜，松开后恢复当前预览设置
     */
    private fun initLiveWindowTouch() {
        videoEditLiveWindowExt.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // On press the committed filter and beauty are shown for comparison; on release or
                // cancel the unconfirmed panel values are reapplied, and those are null when no
                // panel is mid-edit.
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val streamManager = NvsStreamingManager.requireInstance()
                        streamManager.applyFilter(videoAttributeModel.filter)
                        streamManager.applyBeauty(videoAttributeModel.beauty)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        val streamManager = NvsStreamingManager.requireInstance()
                        streamManager.applyFilter(filterSetting)
                        streamManager.applyBeauty(faceSetting)
                    }
                }

                // Consuming ACTION_DOWN is what keeps the ACTION_UP or ACTION_CANCEL of the same
                // gesture coming to this listener.
                return true
            }
        })
    }

    /**
     * 将初始化视频PlayRange进行播放，作为预览
     */
    private fun initTimelineAndPlay() {
        val streamManager = NvsStreamingManager.requireInstance()
        val size = streamManager.getVideoSize(uriString)

        // The window is resized before loading so the preview starts with the right aspect.
        adjustLiveWindowSize(size.x, size.y)

        // Clearing first makes reloadVideo start from an empty timeline instead of adding a second
        // clip.
        streamManager.clearTimeline()
        streamManager.loadVideo(uriString, videoEditLiveWindowExt)

        // Caps the range at the limit: a 45 s video with a 30 s limit gets trimOut at 30 s, counts
        // as edited in hasUnsavedEdits and opens the trim panel below.
        videoAttributeModel.trimOut = min(streamManager.duration, videoMaxDuration)

        // 设置EOF回调，循环播放
        streamManager.setPlaybackCallback{
            // At the end of playback, the trim panel handles its own preview loop when it is
            // visible; otherwise the committed range is played again, which makes playback loop.
            if (videoEditTrimTimeLayout.visibility == View.VISIBLE) {
                videoEditTrimTimeLayout.onPlaybackEnd()
            } else {
                applyTrimToTimeline()
            }
        }

        // 设置播放进度回调，更新进度条
        streamManager.setPlaybackCallback2{ positionMs ->
            if (videoEditTrimTimeLayout.visibility == View.VISIBLE) {
                // Progress is forwarded only while the trim panel is visible.
                videoEditTrimTimeLayout.setVideoPlayCurrentTime(positionMs)
            }
        }

        applyTrimToTimeline()

        // An over-long video forces the user into trimming at once.
        if (streamManager.duration > videoMaxDuration) {
            showTrimPanel()
        }
    }

    /**
     * 初始化TitleBar
     */
    private fun initTitleBar() {
        videoEditTitleBarLayout.setLeftImageClickEvent{
            // Back with no edits leaves immediately; otherwise the user must confirm discarding.
            if (hasUnsavedEdits()) {
                showDiscardDialog()
            } else {
                listener?.onEditCancelled()
            }
        }
        videoEditTitleBarLayout.setRightTextClickEvent{
            saveVideoEdit()
        }
    }

    /**
     * 初始化美颜调节界面事件
     */
    private fun initBeautyAdjustLayout() {
        videoEditBeautyAdjustLayout.setMediaEditBeautyAdjustListener(object : MediaEditBeautyAdjustListener {
            override fun onValueChanged(beautyModel: MediaEditBeautyViewModel) {
                // Kept so that releasing a press on the live window restores this unconfirmed
                // preview.
                faceSetting = beautyModel

                NvsStreamingManager.requireInstance().applyBeauty(beautyModel)
            }

            override fun onCancel() {
                faceSetting = null
                // Reverts the preview to the committed beauty, which onValueChanged had
                // overwritten.
                NvsStreamingManager.requireInstance().applyBeauty(videoAttributeModel.beauty)

                // Each panel close shows the button list again and restores the normal title bar
                // with back and done.
                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }

            override fun onConfirm(beautyModel: MediaEditBeautyViewModel) {
                faceSetting = null
                videoAttributeModel.beauty = beautyModel

                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }
        })
    }

    /**
     * 初始化按钮列表按钮事件，显示对应的Alpha加载动画
     */
    private fun initButtonList() {
        videoEditButtonListLayout.configureButtons(false)
        videoEditButtonListLayout.setMediaEditButtonListListener(object : MediaEditButtonListListener {
            override fun onButtonClick(buttonType: MediaEditButtonViewModel) {
                // Each panel branch switches the title bar to panel mode, then syncs the panel to
                // the committed value so an earlier cancel leaves no trace.
                when (buttonType.buttonType) {
                    MediaEditButtonViewModel.EditButtonEnum.Filter -> {
                        updateTitleBar(true, getString(R.string.filter))
                        videoEditFilterListLayout.showWithAnimation(View.Y)
                        videoEditFilterListLayout.updateSelection(videoAttributeModel.filter)
                    }
                    MediaEditButtonViewModel.EditButtonEnum.Beauty -> {
                        updateTitleBar(true, getString(R.string.edit_beauty))
                        videoEditBeautyAdjustLayout.showWithAnimation(View.Y)
                        videoEditBeautyAdjustLayout.setViewModel(videoAttributeModel.beauty)
                    }
                    MediaEditButtonViewModel.EditButtonEnum.Volume -> {
                        updateTitleBar(true, getString(R.string.volume))
                        videoEditVolumeAdjustLayout.showWithAnimation(View.Y)
                        videoEditVolumeAdjustLayout.setSeekBarProgress(videoAttributeModel.volume)
                    }
                    MediaEditButtonViewModel.EditButtonEnum.Trim -> {
                        showTrimPanel()
                    }
                    MediaEditButtonViewModel.EditButtonEnum.Cover -> {
                        updateTitleBar(true, getString(R.string.select_cover))
                        // Seeking first makes the live window show the current cover frame when
                        // the picker opens.
                        NvsStreamingManager.requireInstance().seekTo(videoAttributeModel.selectCoverImageTime)
                        videoEditChooseCoverLayout.showWithAnimation(View.Y)
                        // The picker gets the full duration together with the trim points and the
                        // current cover time.
                        videoEditChooseCoverLayout.setVideoInfo(uriString, NvsStreamingManager.requireInstance().duration, videoAttributeModel.trimIn, videoAttributeModel.trimOut, videoAttributeModel.selectCoverImageTime)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 初始化选择封面界面事件
     */
    private fun initChooseCoverLayout() {
        videoEditChooseCoverLayout.setVideoEditChooseCoverListener(object : VideoEditChooseCoverListener {
            override fun onConfirm(imageTime: Long) {
                videoAttributeModel.selectCoverImageTime = imageTime
                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
                // Preview seeks moved the playhead, so the committed range loop is restarted on
                // both confirm and cancel.
                applyTrimToTimeline()
            }

            override fun onPreview(imageTime: Long) {
                // Only seeks; the chosen time is committed only in onConfirm.
                NvsStreamingManager.requireInstance().seekTo(imageTime)
            }

            override fun onCancel() {
                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
                applyTrimToTimeline()
            }
        })
    }

    /**
     * 初始化滤镜列表界面事件
     */
    private fun initFilterListLayout() {
        videoEditFilterListLayout.setMediaEditFilterListListener(object : MediaEditFilterListListener {
            override fun onFilterSelectionChanged(filterSetting: FilterViewModel, isFilterChanged: Boolean) {
                // The qualifier is needed because the parameter shadows the field of the same
                // name.
                this@VideoEditFragment.filterSetting = filterSetting

                // isFilterChanged is passed straight to the engine; this method does not read it.
                NvsStreamingManager.requireInstance().applyFilter(filterSetting, isFilterChanged)
            }

            override fun onFilterCancel() {
                filterSetting = null

                NvsStreamingManager.requireInstance().applyFilter(videoAttributeModel.filter)

                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }

            override fun onFilterSelected(filterSetting: FilterViewModel) {
                // Confirming ends the unconfirmed state, so later touch releases pass null rather
                // than a stale choice.
                this@VideoEditFragment.filterSetting = null
                videoAttributeModel.filter = filterSetting

                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }
        })
    }

    /**
     * 初始化音量调节界面
     */
    private fun initVolumeAdjustLayout() {
        videoEditVolumeAdjustLayout.setMediaEditSingleSeekBarListener(object : MediaEditSingleSeekBarListener {
            override fun onProgressChanged(volume: Int) {
                // Volume previews straight on the engine with no temporary field, because the
                // live-window touch compare does not involve volume.
                NvsStreamingManager.requireInstance().setVolume(volume)
            }

            override fun onCancel() {
                // Restores the committed volume that the slider previews overwrote.
                NvsStreamingManager.requireInstance().setVolume(videoAttributeModel.volume)

                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }

            override fun onConfirm(selectValue: Int) {
                videoAttributeModel.volume = selectValue

                // A volume of 0 switches the button to the mute icon; any other value shows the
                // normal icon.
                val iconRes = if (selectValue == 0) R.mipmap.icon_volume_mute else R.mipmap.icon_volume
                videoEditButtonListLayout.updateButton({it.buttonType == MediaEditButtonViewModel.EditButtonEnum.Volume}
                        , {it.buttonIconRes = iconRes})

                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }
        })
    }

    /**
     * 根据视频的宽高比来重新调整LiveWindow的大小，确保可以正常显示。
     */
    private fun adjustLiveWindowSize(videoWidth: Int, videoHeight: Int) {
        val liveWindowWidth: Int
        val liveWindowHeight: Int
        // Square videos take this branch. With a screen 1080 wide, 1920x800 (ratio 2.4 > 16/9)
        // gives height 9*1080/16 = 607, while 1280x960 gives 1080*960/1280 = 810.
        if (videoWidth >= videoHeight) {
            liveWindowWidth = context.getScreenWidth()
            liveWindowHeight = if (videoWidth.toFloat() / videoHeight > (16.toFloat() / 9)) {
                (9 * liveWindowWidth) / 16
            } else {
                (liveWindowWidth * videoHeight) / videoWidth
            }
        } else {
            // Height is the decor view height, or the screen height when there is no window, minus
            // 254 dp and the status bar. With 1500 px, 720x1280 gives 720*1500/1280 = 843, and a
            // narrower 600x1400 is boxed at 1500*9/16 = 843.
            liveWindowHeight = (activity?.window?.decorView?.height ?: context.getScreenHeight()) - context.dpToPx(254) - context.getStatusBarHeight()
            liveWindowWidth = if (videoWidth.toFloat() / videoHeight < (9.toFloat() / 16)) {
                (liveWindowHeight * 9) / 16
            } else {
                (videoWidth * liveWindowHeight) / videoHeight
            }
        }

        val liveWindowParams = FrameLayout.LayoutParams(liveWindowWidth, liveWindowHeight)
        videoEditLiveWindowExt.layoutParams = liveWindowParams
    }

    /**
     * 初始化进入时裁剪界面
     */
    private fun showTrimPanel() {
        updateTitleBar(true, getString(R.string.video_trim))
        videoEditTrimTimeLayout.showWithAnimation(View.Y)
        // The trim panel gets the full duration, the current trim points and the maximum length.
        videoEditTrimTimeLayout.setVideoInfo(uriString, NvsStreamingManager.requireInstance().duration, videoAttributeModel.trimIn, videoAttributeModel.trimOut, videoMaxDuration)
    }

    /**
     * 初始化裁剪时间的界面事件
     */
    private fun initTrimTimeLayout() {
        videoEditTrimTimeLayout.setVideoEditTrimTimeListener(object : VideoEditTrimTimeLayout.VideoEditTrimTimeListener {
            override fun onConfirm(trimInTime: Long, trimOutTime: Long) {
                // Confirming does not call applyTrimToTimeline; the new range reaches the engine
                // the next time it runs, for example from the end-of-playback callback.
                videoAttributeModel.trimIn = trimInTime
                videoAttributeModel.trimOut = trimOutTime

                // A cover outside the new range would not be in the exported clip, so it is
                // clamped.
                clampSelectedCoverTime()

                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)
            }

            override fun onCancel() {
                videoEditButtonListLayout.showWithAnimation(View.ALPHA)
                updateTitleBar(false)

                // The panel's own seeks and range plays replaced the committed loop, so it is
                // restored.
                applyTrimToTimeline()
            }

            override fun onSeek(seekTime: Long) {
                NvsStreamingManager.requireInstance().seekTo(seekTime)
            }

            override fun onPlayRange(startTime: Long, endTime: Long) {
                // The panel drives the engine directly while it previews a candidate range.
                NvsStreamingManager.requireInstance().playRange(startTime, endTime)
            }
        })
    }

    /**
     * 应用裁剪时间到timeline进行播放
     */
    private fun applyTrimToTimeline() {
        // Called on load, on each end of playback outside trimming, and when the cover or trim
        // panel closes.
        NvsStreamingManager.requireInstance().playRange(videoAttributeModel.trimIn , videoAttributeModel.trimOut)
    }

    /**
     * 停止时间轴播放
     */
    private fun stopPlayback() {
        NvsStreamingManager.requireInstance().stopPlayback()
    }

    /**
     * 未在选择封面时，从当前位置继续播放到裁剪结束点
     */
    private fun seekToSelectedCover() {
        val streamManager = NvsStreamingManager.requireInstance()
        // Skipped on resume before the engine is ready.
        if (!streamManager.isEngineReady()) {
            return
        }

        // Playing now would move the frame currently shown in the cover picker.
        if (videoEditChooseCoverLayout.isShowing()) {
            return
        }

        val currentTime = streamManager.currentPosition
        // Resumes from the current position rather than trimIn; the end-of-playback callback then
        // loops the full range.
        streamManager.playRange(currentTime, videoAttributeModel.trimOut)
    }

    /**
     * 保存视频信息，生成封面
     */
    private fun saveVideoEdit() {
        // Clamping first keeps the captured cover inside the exported range.
        clampSelectedCoverTime()

        val streamManager = NvsStreamingManager.requireInstance()
        // The first frame at trimIn and the cover frame are both captured; the export path is read
        // only in the completion callback, after compile reports done.
        val firstFrameImagePath = streamManager.captureFrame(context, videoAttributeModel.trimIn)
        val selectedCoverPath = streamManager.captureFrame(context, videoAttributeModel.selectCoverImageTime)
        val videoPath = streamManager.exportVideo(context, videoAttributeModel.trimIn, videoAttributeModel.trimOut)

        progressBarDialog.visibility = View.VISIBLE
        // The three lambdas handle progress, completion and failure.
        streamManager.setCompileCallback(
                {
                    progressBarDialog.setProgress(it)
                },
                {
                    progressBarDialog.completeProgress {
                        progressBarDialog.visibility = View.GONE

                        // Integer division truncates the length: a range of 15999 gives 15.
                        val videoDuration = (videoAttributeModel.trimOut - videoAttributeModel.trimIn) / 1000
                        // The size is read from the exported file, not from the source URI.
                        val videoSizePoint = streamManager.getVideoSize(videoPath)
                        val videoContentModel = VideoContentModel(
                                UploadVideoModel(localPath = videoPath),
                                UploadImageModel(localPath = firstFrameImagePath),
                                UploadImageModel(localPath = selectedCoverPath),
                                videoDuration,
                                videoSizePoint.x,
                                videoSizePoint.y,
                                if (videoAttributeModel.filter.filterType == FilterTypeEnum.None) null else videoAttributeModel.filter.filterName,
                                videoAttributeModel.beauty,
                                uriString
                        )

                        listener?.onVideoEdited(videoContentModel)
                    }
                },
                {
                    // On failure only the overlay is hidden; the listener is not told, and the
                    // user stays on the page.
                    progressBarDialog.visibility = View.GONE
                })
    }

    /**
     * 更新TitleBar左右Icon及内容
     */
    private fun updateTitleBar(isTwoTitle: Boolean, singleTitle: String = "") {
        with(videoEditTitleBarLayout) {
            // In panel mode the back button and done text are hidden; otherwise they return, and
            // the default empty title is set.
            if (isTwoTitle) {
                // 隐藏左右按钮
                setSingleTitle(singleTitle)
                setLeftImageVisible(false)
                setRightText(null)
            } else {
                setSingleTitle(singleTitle)
                setLeftImageVisible(true)
                setRightText(getString(R.string.complete))
            }
        }
    }

    /**
     * 处理返回键按压
     */
    fun handleBackPressed(): Boolean {
        // True lets the caller leave now; false means the dialog was shown and leaving is up to
        // it.
        return if (hasUnsavedEdits()) {
            showDiscardDialog()
            false
        } else {
            true
        }
    }

    /**
     * 判断是否有改动，影响退出判断弹窗,如有一项不符合初始值则认为修改过
     */
    private fun hasUnsavedEdits(): Boolean {
        // Any field that differs from a fresh state counts as an edit; trimOut is compared with
        // the full duration, so a video capped at the maximum length counts as edited.
        return videoAttributeModel.filter.checkFilterTypeIsNotOriginalImage()
                || videoAttributeModel.beauty.checkBeautyIsNotInitValue()
                || videoAttributeModel.volume != 50
                || videoAttributeModel.selectCoverImageTime != 0L
                || videoAttributeModel.trimIn != 0L
                || videoAttributeModel.trimOut != NvsStreamingManager.requireInstance().duration
    }

    /**
     * 显示丢弃修改弹窗
     */
    private fun showDiscardDialog() {
        AlertDialogExtension.createBuilder(context)
                .setMessage(R.string.media_edit_back_alert)
                .setPositiveButton(R.string.continue_to_return, object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Confirming skips the remaining checks and leaves without saving.
                        listener?.onEditCancelled()
                    }

                })
                .setNegativeButton(R.string.cancel, null)
                .createShow()
    }

    override fun onDestroyView() {
        // The shared manager outlives this view, so its callbacks must not keep the old views.
        val streamManager = NvsStreamingManager.requireInstance()
        streamManager.setPlaybackCallback{ }
        streamManager.setPlaybackCallback2{ }
        super.onDestroyView()
    }

    companion object {

        /**
         * Key under which newInstance stores the URI and onViewCreated reads it back.
         */
        private const val VIDEO_EDIT_URI_STRING = "VIDEO_EDIT_URI_STRING"

        /**
         * 初始化构建方法，配置默认参数
         */
        fun newInstance(uriString: String, listener: VideoEditFragmentListener): VideoEditFragment {
            val fragment = VideoEditFragment()
            val arguments = Bundle()
            arguments.putString(VIDEO_EDIT_URI_STRING, uriString)

            fragment.arguments = arguments
            // The listener is not stored in the arguments, so a fragment the system re-creates
            // from saved state gets the URI back but no listener.
            fragment.listener = listener

            return fragment
        }
    }
}
