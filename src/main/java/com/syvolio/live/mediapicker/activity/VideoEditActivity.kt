/*
 * Loads one or more picked video clips into a single Nvs timeline, loops a preview in the live
 * window, lets the user change the filter from a tab panel or by a horizontal fling, and exports
 * the edited result. In onCreate the startup steps run in a fixed order. The frame size is taken
 * from the first clip before the layout and timeline are sized, and filter packages are installed
 * before a filter can look up their package ids. Export runs two compiles in a row, driven by the
 * compile callbacks, with progress split 0–50 and 50–100 across them. After the second compile, a
 * cover frame is taken from the first output file and a VideoContentModel is returned with
 * setResult. The companion launcher writes the intent extras that the activity reads.
 */
package com.syvolio.live.mediapicker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogMediaPicker
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.UploadImageModel
import com.syvolio.live.mediapicker.model.UploadVideoModel
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.syvolio.live.mediapicker.model.VideoParameterModel
import com.syvolio.live.mediapicker.view.FilterTabLayout
import com.syvolio.live.setting.activity.TrimType
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.meicam.sdk.NvsVideoTrack
import kotlinx.android.synthetic.main.activity_video_edit.*
import java.io.File
import java.io.Serializable

/**
 * 视频编辑页面
 */
class VideoEditActivity : FKBaseActivity(), NvsStreamingContext.PlaybackCallback,
    NvsStreamingContext.PlaybackCallback2, NvsStreamingContext.CompileCallback,
    FilterTabLayout.FilterTabLayoutClickListener {

    /**
     * Shared SDK instance that all playback, compile, file-info and asset calls go through. Its
     * callbacks are set in onCreate and buildTimeline and are cleared in onPause only when the
     * screen is finishing.
     */
    private var streamingContext: NvsStreamingContext? = null
    /**
     * Created in buildTimeline and set back to null by releaseTimeline. exportEditedVideo does
     * nothing while it is null.
     */
    private var timeline: NvsTimeline? = null
    private var videoTrack: NvsVideoTrack? = null
    /**
     * Index into FilterTabLayout.filterModels. It is shared by the tab callback and the fling
     * gesture, and returnResult reads it again to report the filter name.
     */
    private var filterIndex = 0
    /**
     * Sentinel default for the Video_Rotation extra, so buildTimeline can tell a missing extra
     * apart from a real rotation of 0.
     */
    private val noRotationValue = Integer.MAX_VALUE
    private var volumeGain = 1.0f //视频音量
    /**
     * Path of the first-pass compile output. This is the file returned to the caller and the one
     * the cover frame is read from.
     */
    private var editedVideoPath: String? = null
    /**
     * Set to the second-pass output file by compileTempVideo and reset to null when a new export
     * starts.
     */
    private var tempOutputFile: File? = null
    /**
     * Treated as quarter turns: computeVideoSize adds the stream's rotation, takes the sum modulo
     * 4, and swaps width and height for 1 and 3.
     */
    private var rotation = 0
    /**
     * Display-oriented frame size worked out by computeVideoSize. buildTimeline uses it as the
     * timeline resolution; it stays 0 when no clips were passed.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var gestureDetector: GestureDetector? = null
    /**
     * Null when the extra is missing or is not a TrimType. Only TrimType.Avatar changes behaviour
     * here.
     */
    private val trimType by lazy {
        intent.getSerializableExtra("TRIM_TYPE") as? TrimType
    }
    /**
     * Tells which export pass is running. It becomes false when the first pass finishes and goes
     * back to true on a compile failure.
     */
    private var isFirstCompile = true
    private val editRequestCode = 1


    /**
     * Clips in the order they are appended to the track. The cast is unchecked, and the value is
     * null when the extra is absent.
     */
    private val videoParameterList by lazy {
        intent.getSerializableExtra(
            "Video_Parameter_List"
        ) as? ArrayList<VideoParameterModel>
    }

    //滤镜包安装后返回的包 id
    private val assetInstallStatus = LinkedHashMap<String, StringBuilder>()


    /**
     * Order matters: computeVideoSize needs streamingContext and the live window, and
     * buildTimeline needs the size that computeVideoSize sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video_edit)

        streamingContext = NvsStreamingContext.getInstance()
        streamingContext?.setCompileCallback(this)
        // Rotation passed by the caller, defaulting to 0. computeVideoSize adds the stream's own
        // rotation to it.
        rotation = intent.getIntExtra("Video_Rotation", 0)
        computeVideoSize()
        initGestureDetector()
        installAssetPackages()
        adjustLayoutSize()
        buildTimeline()
        bindClickEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseTimeline()
    }

    override fun onResume() {
        super.onResume()
        // Resumes from where playback stopped. The end point still comes from the End_Time extra.
        playTimeline(streamingContext?.getTimelineCurrentPosition(timeline))
    }

    override fun onPause() {
        super.onPause()
        // Stops the preview whenever the screen leaves the foreground. onResume restarts it from
        // the current position.
        streamingContext?.stop()
        // Cleared here, before the screen below resumes and sets its own callbacks again.
        if (isFinishing) {
            streamingContext?.setCompileCallback(null)
            streamingContext?.setPlaybackCallback(null)
            streamingContext?.setPlaybackCallback2(null)
        }
    }

    /**
     * Loops the preview by replaying the range from the Start_Time extra.
     */
    override fun onPlaybackEOF(timeline: NvsTimeline?) {
        playTimeline()
    }

    override fun onPlaybackStopped(timeline: NvsTimeline?) {
    }

    override fun onPlaybackTimelinePosition(timeline: NvsTimeline?, position: Long) {
    }

    override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline?) {
    }

    /**
     * The first pass finishing starts the second compile. The second finishing animates the dialog
     * to full and then hands off to onExportFinished.
     */
    override fun onCompileFinished(timeline: NvsTimeline?) {
        if (isFirstCompile) {
            isFirstCompile = false
            compileTempVideo()
        } else {
            progressBarDialog.completeProgress {
                onExportFinished()
            }
        }
    }

    override fun onCompileFailed(timeline: NvsTimeline?) {
        // Resets the pass flag so the next export starts at the first pass again.
        isFirstCompile = true
        progressBarDialog.visibility = View.GONE
    }

    override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
        // First pass at 60 shows 30, second pass at 60 shows 80, so the dialog climbs once from 0
        // to 100.
        val percentage =
            if (isFirstCompile)
                (progress * 0.5f).toInt()
            else
                (50 + (progress * 0.5f)).toInt()

        progressBarDialog.setProgress(percentage)
    }

    override fun onBeautySkinSelected(index: Int) {
    }

    /**
     * Replaces the effects on every clip with the chosen filter. VideoFx filters use the package
     * id that installAssetPackages recorded under filterFileName. Lut filters point the built-in
     * Lut effect at an asset file. Any other type leaves the clips with no effect.
     */
    override fun onFilterSelected(index: Int) {
        filterIndex = index
        val videoFxCount = videoTrack?.clipCount
        if (videoFxCount != null) {
            for (i in 0 until videoFxCount) {
                videoTrack?.getClipByIndex(i)?.apply {
                    // Removes earlier effects first so that filters do not stack as the user
                    // switches.
                    this.removeAllFx()
                    val filterModel = FilterTabLayout.filterModels[filterIndex]
                    when (filterModel.filterType) {
                        FilterTypeEnum.VideoFx -> {
                            appendPackagedFx(assetInstallStatus[filterModel.filterFileName].toString())
                        }

                        FilterTypeEnum.Lut -> {
                            this.appendBuiltinFx("Lut")
                                .setStringVal(
                                    "Data File Path",
                                    "assets:/filter/" + filterModel.filterFileName
                                )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Result code 1, which is distinct from RESULT_OK, so the caller can tell that the user
        // backed out.
        setResult(1)
        super.onBackPressed()
        releaseTimeline()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a screen started with editRequestCode returns OK, this screen passes OK up and
        // closes too.
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            releaseTimeline()
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches that no view consumes go to the fling detector. The method returns true if the
        // detector has not been created yet.
        return gestureDetector?.onTouchEvent(event) ?: true
    }

    /**
     * Width is rounded down to a multiple of 4 and height to a multiple of 2, so 1082x1921 becomes
     * 1080x1920. For Avatar the frame becomes a square on the smaller side, giving 1080x1080.
     * Frame rate is fixed at 25 and audio at 44.1 kHz stereo.
     */
    private fun buildTimeline() {
        val videoEditRes = NvsVideoResolution().apply {
            imageWidth = videoWidth - videoWidth % 4
            imageHeight = videoHeight - videoHeight % 2
        }
        if (trimType == TrimType.Avatar) { //头像的话处理视频为方形
            if (videoEditRes.imageWidth > videoEditRes.imageHeight) {
                videoEditRes.imageWidth = videoEditRes.imageHeight
            } else {
                videoEditRes.imageHeight = videoEditRes.imageWidth
            }
            videoEditRes.imageHeight = videoEditRes.imageWidth
        }
        videoEditRes.imagePAR = NvsRational(1, 1)
        val videoFps = NvsRational(25, 1)
        val audioEditRes = NvsAudioResolution().apply {
            sampleRate = 44100
            channelCount = 2
        }
        timeline = streamingContext?.createTimeline(videoEditRes, videoFps, audioEditRes)
        streamingContext?.connectTimelineWithLiveWindow(
            timeline,
            videoEditLiveWindow as NvsLiveWindow
        )
        streamingContext?.setPlaybackCallback(this)
        streamingContext?.setPlaybackCallback2(this)
        videoTrack = timeline?.appendVideoTrack()
        videoParameterList?.forEach {
            videoTrack?.appendClip(it.videoPath)?.apply {
                this.setVolumeGain(volumeGain, volumeGain)
                if (trimType == TrimType.Avatar) {
                    // Avatar clips take their pan from the CROP_PAN extra (0 if absent); all other
                    // clips use pan 0. Scan is 1 in both cases.
                    val panAndScan = intent.getFloatExtra("CROP_PAN", 0f)
                    this.setPanAndScan(panAndScan, 1f)
                } else {
                    this.setPanAndScan(0f, 1f)
                }
            }
        }
        val clipCount = videoTrack?.clipCount
        // Passing null for each clip index leaves no built-in transition between the clips.
        if (clipCount != null) { //初始化转场特效
            for (i in 0 until clipCount) {
                videoTrack?.setBuiltinTransition(i, null)
            }
        }
        // Avatar output is silent: every clip is muted, overriding the gain set above.
        if (trimType == TrimType.Avatar) {
            val videoTrackClipCount = videoTrack!!.clipCount
            for (i in 0 until videoTrackClipCount) {
                videoTrack?.getClipByIndex(i)?.setVolumeGain(0f, 0f)
            }
        }
        // Unlike onCreate, this reads with the sentinel default, so the extra rotation is applied
        // only when the caller passed one, and only to the first clip.
        val videoRotation = intent.getIntExtra("Video_Rotation", noRotationValue)
        if (videoRotation != noRotationValue) {
            videoTrack?.getClipByIndex(0)?.setExtraVideoRotation(videoRotation)
        }
        playTimeline()
    }

    /**
     * Null arguments fall back to the Start_Time extra (default 0) and the End_Time extra (default
     * -1).
     */
    private fun playTimeline(
        startTime: Long? = null,
        endTime: Long? = null
    ) {
        streamingContext?.playbackTimeline(
            timeline,
            startTime ?: intent.getLongExtra("Start_Time", 0),
            endTime ?: intent.getLongExtra("End_Time", -1),
            1,
            true,
            0
        )
    }

    /**
     * A leftward fling (start x greater than end x) moves to the next filter and wraps from the
     * last to 0. A rightward fling moves back and wraps from 0 to the last. With 5 filters, a
     * leftward fling at index 4 gives 0.
     */
    private fun initGestureDetector() {
        gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if (e1 != null && e2 != null) {
                    filterNameTextView.stopNameAnimation()
                    if (e1.x > e2.x) {
                        if (FilterTabLayout.filterModels.size > filterIndex + 1) {
                            filterIndex++
                        } else if (FilterTabLayout.filterModels.size == filterIndex + 1) {
                            filterIndex = 0
                        }
                        // The boolean passes the fling direction to the name animation: true for
                        // forward and false for backward.
                        filterNameTextView.showFilterName(true, FilterTabLayout.filterModels[filterIndex].filterName)
                    } else if (e1.x < e2.x) {
                        if (filterIndex > 0) {
                            filterIndex--
                        } else if (filterIndex == 0) {
                            filterIndex = FilterTabLayout.filterModels.size - 1
                        }

                        filterNameTextView.showFilterName(false, FilterTabLayout.filterModels[filterIndex].filterName)
                    }
                    // Reapplied even when start and end x are equal, in which case the index is
                    // unchanged.
                    onFilterSelected(filterIndex)
                }
                // Returning false leaves the fling unconsumed.
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }
        })
    }

    /**
     * Only the first clip is measured, and 720 is used when a dimension is unavailable. If the
     * list is empty it returns early, so the size stays 0 and the fill mode is not set. Example:
     * an extra rotation of 1 plus a stream rotation of 2 gives 3, so a 1920x1080 stream becomes
     * 1080x1920.
     */
    private fun computeVideoSize() {
        if (videoParameterList.isNullOrEmpty()) {
            return
        }
        val avInfo = streamingContext?.getAVFileInfo(videoParameterList?.get(0)?.videoPath)
        var videoWidth = avInfo?.getVideoStreamDimension(0)?.width ?: 720
        var videoHeight = avInfo?.getVideoStreamDimension(0)?.height ?: 720
        videoEditLiveWindow.fillMode = 1
        rotation = (rotation + (avInfo?.getVideoStreamRotation(0) ?: 0)) % 4
        if (rotation == 1 || rotation == 3) {
            val tempValue = videoWidth
            videoWidth = videoHeight
            videoHeight = tempValue
        }
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
    }


    /**
     * Opening the filter panel hides the back button and filter bar. The panel's dismiss closure
     * shows them again.
     */
    private fun bindClickEvents() {
        videoEditBackImageView.onSingleClick {
            onBackPressed()
        }
        filterTextView.onSingleClick {
            FilterTabLayout.display(this, eidtVideoRootLayout, true, filterIndex) {
                applyControlsVisibility(false)
            }
            applyControlsVisibility(true)
        }
        editCompleteTextView.onSingleClick {
            exportEditedVideo()
        }
    }

    private fun applyControlsVisibility(hidden: Boolean) {
        // INVISIBLE rather than GONE, so the hidden views keep their layout space.
        val visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        videoEditBackImageView.visibility = visibility
        filterLayout.visibility = visibility
    }

    /**
     * Starts the first export pass into a new timestamped file. The range comes from the extras,
     * with the end defaulting to the timeline duration. If the file cannot be created, no compile
     * starts and no dialog is shown.
     */
    private fun exportEditedVideo() {
        if (timeline == null) {
            return
        }
        val outputFile =
            FileExtension.createVideoFile(this, "${System.currentTimeMillis()}_after_edit.mp4")
        if (outputFile != null) {
            tempOutputFile = null
            editedVideoPath = outputFile.absolutePath
            // Must run before compileTimeline, because it sets the custom output height that the
            // compile uses.
            applyCompileResolution(timeline)
            streamingContext?.compileTimeline(
                timeline,
                intent.getLongExtra("Start_Time", 0),
                intent.getLongExtra("End_Time", timeline!!.duration),
                outputFile.absolutePath,
                256,
                1,
                0
            )
            progressBarDialog.visibility = View.VISIBLE
        }
    }

    /**
     * Picks the output height from the timeline's shape. Examples: 1440x1080 (4:3) gives 480,
     * 1920x1080 gives 540, 1080x1440 gives 640, 1080x1920 gives 960, and a square gives 640. The
     * ratio checks use exact float equality, so other ratios fall to the else branches.
     */
    private fun applyCompileResolution(timeline: NvsTimeline?) {
        timeline?.apply {
            if (videoRes.imageWidth > videoRes.imageHeight) { //横屏视频
                if (videoRes.imageWidth.toFloat() / videoRes.imageHeight == (4f / 3f)) {
                    streamingContext?.setCustomCompileVideoHeight(480) //4:3
                } else {
                    streamingContext?.setCustomCompileVideoHeight(540)
                }
            } else if (videoRes.imageWidth < videoRes.imageHeight) { //竖屏视频
                if (videoRes.imageWidth.toFloat() / videoRes.imageHeight == (3f / 4f)) {
                    streamingContext?.setCustomCompileVideoHeight(640) //3:4
                } else {
                    streamingContext?.setCustomCompileVideoHeight(960)
                }
            } else { //正方形视频
                streamingContext?.setCustomCompileVideoHeight(640)
            }
        }
    }

    /**
     * Installs each named filter package with its licence file. A fresh StringBuilder is stored
     * under the name before installing, and the SDK fills it with the package id. That name is the
     * key onFilterSelected looks up through filterFileName.
     */
    private fun installAssetPackages() {
        @Suppress("LocalVariableName")
        val ASSET_PACKAGE_FILE_PATHS = mapOf(
            "Bangkok" to "assets:/filter/6E3A0E72-7490-4320-9291-E785EEFBF4F9.1.videofx",
            "HongKong" to "assets:/filter/D85032A7-882E-4B13-8949-2FEA222B6911.2.videofx"
        )
        @Suppress("LocalVariableName")
        val ASSET_PACKAGE_LIC_FILE_PATHS = mapOf(
            "Bangkok" to "assets:/filterlic/6E3A0E72-7490-4320-9291-E785EEFBF4F9.lic",
            "HongKong" to "assets:/filterlic/D85032A7-882E-4B13-8949-2FEA222B6911.lic"
        )
        for (entry in ASSET_PACKAGE_FILE_PATHS.entries) {
            assetInstallStatus[entry.key] = StringBuilder()
            val status =
                streamingContext?.assetPackageManager?.installAssetPackage(
                    entry.value,
                    ASSET_PACKAGE_LIC_FILE_PATHS[entry.key],
                    0,
                    true,
                    assetInstallStatus[entry.key]
                )
            //0 为安装成功，2 为已安装
            if (status != null && (status == 0 || status == 2)) {
            } else {
                // A failed install is only logged, so that filter's StringBuilder holds no id.
                Log.d(
                    "NvsStreamingManager",
                    "Failed to install asset package!"
                )
            }
        }
    }

    /**
     * Removes track 0 of each kind, then the timeline itself, and nulls the field so
     * exportEditedVideo sees that there is no timeline.
     */
    private fun releaseTimeline() {
        timeline?.removeVideoTrack(0)
        timeline?.removeAudioTrack(0)
        streamingContext?.removeTimeline(timeline)
        timeline = null
    }

    private fun adjustLayoutSize() {
        var videoHeight = RelativeLayout.LayoutParams.MATCH_PARENT
        var bottomHeight = RelativeLayout.LayoutParams.WRAP_CONTENT
        // The video area gets a 16:9 portrait height only when that height plus 110dp fits in
        // Size.customHeight, and the bottom panel takes the rest. Otherwise the video fills the
        // parent and the panel wraps its content. A 1080px-wide screen gives a 1920px video area.
        if (getScreenWidth() * 16 / 9 + dpToPx(110) <= Size.getCustomHeight()) {
            videoHeight = getScreenWidth() * 16 / 9
            bottomHeight = Size.getCustomHeight() - getScreenWidth() * 16 / 9
        }
        val topParameters = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            videoHeight
        )
        videoEditContainerLayout.layoutParams = topParameters
        val bottomParameters = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            bottomHeight
        )
        // Pins the filter panel to the bottom of the parent, below the sized video area.
        bottomParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        filterLayout.layoutParams = bottomParameters
    }

    /**
     * Grabs the frame at time 0 of the edited file at that file's own height, falling back to 1,
     * and releases the retriever before writing. Saves the frame as a JPEG at quality 90. Returns
     * null only when the image file cannot be created.
     */
    private fun captureCoverImage(): String? {
        val videoInfo = streamingContext?.getAVFileInfo(editedVideoPath)
        val videoFrameHeight = videoInfo?.getVideoStreamDimension(0)?.height ?: 1
        val videoFrameRetriever =
            streamingContext?.createVideoFrameRetriever(editedVideoPath)
        val frame =
            videoFrameRetriever?.getFrameAtTimeWithCustomVideoFrameHeight(0, videoFrameHeight)
        videoFrameRetriever?.release()
        val coverImageFile =
            FileExtension.createImageFile(this, "${System.currentTimeMillis()}.jpg")
        if (coverImageFile != null) {
            frame?.compressAndToFile(coverImageFile, 90)
            return coverImageFile.absolutePath
        }
        return null
    }

    /**
     * Second export pass: compiles the same range again into another timestamped file, with
     * arguments 3 and 2 where the first pass used 256 and 1. Its completion comes back through
     * onCompileFinished with the flag already false.
     */
    private fun compileTempVideo() {
        val videoFile =
            FileExtension.createVideoFile(this, "${System.currentTimeMillis()}.mp4")
        if (videoFile != null) {
            tempOutputFile = videoFile
            streamingContext?.compileTimeline(
                timeline,
                intent.getLongExtra("Start_Time", 0),
                intent.getLongExtra("End_Time", timeline!!.duration),
                videoFile.absolutePath,
                3,
                2,
                0
            )
        }
    }

    private fun onExportFinished() {
        // Hides the dialog before building the result.
        progressBarDialog.visibility = View.GONE
        returnResult()
    }

    private fun returnResult() {
        val coverFilePath = captureCoverImage()
        val videoInfo = streamingContext?.getAVFileInfo(editedVideoPath)
        // Takes the duration from the exported file when it is readable, and otherwise from the
        // requested range. It is then divided by 1000, so 15,000,000 becomes 15,000.
        var filedDuration = videoInfo?.duration ?: intent.getLongExtra("End_Time", timeline!!.duration) - intent.getLongExtra("Start_Time", 0)
        filedDuration /= 1000
        val videoFrameWidth = videoInfo?.getVideoStreamDimension(0)?.width ?: 1
        val videoFrameHeight = videoInfo?.getVideoStreamDimension(0)?.height ?: 720
        // The same image model is passed for both image arguments of VideoContentModel.
        val uploadImageModel = UploadImageModel(localPath = coverFilePath)
        val filterName = FilterTabLayout.filterModels[filterIndex].filterName
        val videoContentModel =
            VideoContentModel(
                UploadVideoModel(localPath = editedVideoPath),
                uploadImageModel,
                uploadImageModel,
                filedDuration,
                videoFrameWidth,
                videoFrameHeight,
                filterName
            )
        val choosePosition = intent.getIntExtra("CHOOSE_POSITION", 0)
        // Logs the choice with the CHOOSE_POSITION extra, the "视频" label, and the SensorPosition
        // model carried on the intent.
        SensorsLogMediaPicker.trackChoosePhoto(
            choosePosition,
            "视频",
            intent.getModel(SensorPosition::class.java),
            1,
            null
        )
        setResult(RESULT_OK, Intent().putExtra("RESULT_DATA", videoContentModel))
        finish()
    }

    companion object {
        /**
         * Nullable values are stored as boxed Serializable extras. A null value makes the typed
         * getters return their defaults, so a null videoRotation gives 0 in onCreate and the
         * sentinel in buildTimeline. The position model is attached only when it is not null.
         */
        fun start(
            activity: Activity,
            requestCode: Int,
            videoParameterList: ArrayList<VideoParameterModel>,
            videoRotation: Int?,
            startTime: Long?,
            endTime: Long?,
            choosePosition: Int?,
            position: SensorPosition?,
            trimType: TrimType?,
            cropPan: Float?
        ) {
            val intent = Intent(activity, VideoEditActivity::class.java)
            intent.putExtra("Video_Parameter_List", videoParameterList)
            intent.putExtra("Video_Rotation", videoRotation as Serializable?)
            intent.putExtra("Start_Time", startTime as Serializable?)
            intent.putExtra("End_Time", endTime as Serializable?)
            intent.putExtra("CHOOSE_POSITION", choosePosition as Serializable?)
            intent.putExtra("CROP_PAN", cropPan as Serializable?)
            intent.putExtra("TRIM_TYPE", trimType)
            position?.apply {
                intent.putModel(this)
            }
            activity.startActivityForResult(intent, requestCode)
            // The transition is applied to the calling activity right after it starts this screen.
            FKBaseActivity.setActivityTransition(activity)
        }
    }
}
