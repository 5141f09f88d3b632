/*
 * Shows a picked video on a streaming timeline so the user can choose a segment with a range bar
 * and turn the preview in quarter turns, then hands the choice to VideoEditActivity. onCreate sets
 * up in a fixed order: the streaming context, then the timeline and live window, then the frame
 * strip and range bar, then the click handlers, because each step reads what the one before it
 * set. Range moves change startTime and endTime and seek the timeline. When a move settles,
 * playback restarts from resumeTime, and the timeline position callback keeps the range bar's
 * marker in step. onActivityResult sends avatar clips on to cover selection and returns every
 * other result to the caller.
 */
package com.syvolio.live.setting.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.activity.VideoEditActivity
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.syvolio.live.mediapicker.model.VideoParameterModel
import com.syvolio.live.setting.adapter.GeneratThumbnail
import com.syvolio.live.setting.adapter.VideoFrameAdapter
import com.syvolio.live.setting.view.VideoRangerBar
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoFrameRetriever
import com.meicam.sdk.NvsVideoResolution
import kotlinx.android.synthetic.main.activity_video_trim_rotation_activity.*
import kotlin.math.ceil
import kotlin.math.min

/**
 * One object serves as the thumbnail source for the frame strip, both playback callback interfaces
 * and the range bar's move listener, so the SDK and the views all call back into this activity.
 */
class VideoTrimAndRotationActivity : FKBaseActivity(), GeneratThumbnail, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2, VideoRangerBar.OnMoveListener {

    /**
     * Null until initTimeline runs and again after onDestroy, so every use goes through a safe
     * call.
     */
    private var timeline: NvsTimeline? = null
    private var streamingContext: NvsStreamingContext? = null
    private lateinit var frameAdapter: VideoFrameAdapter
    /**
     * Microsecond position that playback restarts from when a move finishes. onRangeChanged sets
     * it and onMoveFinished puts it back to startTime after use.
     */
    private var resumeTime = 0L
    /**
     * Segment bounds in timeline microseconds. initTimeline sets endTime first to the smaller of
     * duration minus one and defaultSecond seconds.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Index 0 to 3 of quarter turns, taken from rotationAngles and passed on to the edit screen.
     */
    private var selectedRotation: Int = 0
    /**
     * Seconds scrolled off the scale board and the pixel width of defaultSecond seconds, both
     * cached by playFrom for the position callback.
     */
    private var scaleSecond = 0f
    private var secondWidth = 0f
    /**
     * Request code for cover selection. Only an OK result from it closes this screen.
     */
    private val trimRequestCode = 1
    private var isPortrait = true

    companion object {
        /**
         * The extra keys must match their readers below: "VIDEO_MEDIA_CONTENT" feeds
         * videoUriString, "TrimType" feeds trimType and "CHOOSE_POSITION" is passed on at save.
         * The optional position goes in through putModel and is read back with getModel.
         */
        fun start(activity: Activity, videoUri: Uri, requestCode: Int, choosePosition: Int?, type: TrimType, position: SensorPosition?) {
            val intent = Intent(activity, VideoTrimAndRotationActivity::class.java)
            intent.putExtra("CHOOSE_POSITION", choosePosition)
            intent.putExtra("VIDEO_MEDIA_CONTENT", videoUri)
            intent.putExtra("TrimType", type)
            position?.let { intent.putModel(it) }
            activity.startActivityForResult(intent,requestCode)
            FKBaseActivity.setActivityTransition(activity)
        }
    }

    /**
     * Built lazily on the first thumbnail request, which comes after onCreate has set
     * streamingContext.
     */
    private val imageRetriever: NvsVideoFrameRetriever? by lazy {
        streamingContext?.createVideoFrameRetriever(
            videoUriString
        )
    }

    private val trimType: TrimType? by lazy {
        intent.getSerializableExtra("TrimType") as? TrimType?
    }

    /**
     * Number of seconds that the full width of the range bar stands for: 10 for avatars, otherwise
     * the stored maximum, or 15 when none is stored.
     */
    private val defaultSecond: Float by lazy {
        if (trimType == TrimType.Avatar) 10f else LocalStore.constantsResult.get()?.videoMaxSeconds?.toFloat() ?: 15f
    }

    /**
     * The rotate button cycles through these indices: 0, 1, 2, 3, then back to 0.
     */
    private val rotationAngles by lazy {
        listOf(0, 1, 2, 3)
    }


    private val videoUriString: String? by lazy {
        intent.getParcelableExtra<Uri>("VIDEO_MEDIA_CONTENT")?.toString()
    }

    private fun bindClickEvents() {
        trimSaveButton.onSingleClick {
            videoUriString?.let {
                val videoTrack =  timeline?.getVideoTrackByIndex(0)
                val videoClip = videoTrack?.getClipByIndex(0)
                videoClip?.setPanAndScan(0f,0f)
                val duration = streamingContext?.getAVFileInfo(videoUriString)?.duration ?: 0
                // Durations are in microseconds, so 3000000 is three seconds, and a clip of
                // exactly three seconds is refused as well.
                if (duration <= 3000000){
                    FKToastView.showToast(this, R.string.video_larger_than_three_seconds_can_be_uploaded)
                    return@let
                }
                val editVideoList = arrayListOf(VideoParameterModel(false, 0, it))
                // Request code 1212 is matched in onActivityResult. The rotation index, the
                // microsecond range and the scroll ratio travel with the clip.
                VideoEditActivity.start(this,
                    1212,
                    editVideoList,
                    selectedRotation,startTime,endTime, intent.getIntExtra("CHOOSE_POSITION", 0)
                    , intent.getModel(SensorPosition::class.java),
                    trimType, getScrollRatio())
            }
        }

        trimBackButton.onSingleClick {
            finish()
        }

        rotateButton.onSingleClick {
            // Example: at index 3, nextIndex wraps to 0.
            val index = rotationAngles.indexOf(selectedRotation)
            val nextIndex = if (index >= rotationAngles.size - 1) 0 else index + 1
            selectedRotation = rotationAngles[nextIndex]
            if(isPortrait){
                applyRotation(selectedRotation,true)
            }else{
                // In landscape the frame already starts one quarter turn on (see
                // updateLiveWindow), so the index is shifted by one. Example: selectedRotation 3
                // is applied as (3 + 1) % 4 = 0.
                val  index = (selectedRotation + 1) % 4
                applyRotation(index,true)
            }
        }
    }

    // Scroll offset of the frame along its longer side, relative to half of the overflow
    private fun getScrollRatio():Float {
        // Example: width 1000, height 600 and scrollX 100 give 100 / 200 = 0.5. Height 1000, width
        // 600 and scrollY 100 give -0.5. Scrolling on both axes, or no overflow, gives 0.
        val width = videoTrimFrameLayout.width
        val height = videoTrimFrameLayout.height
        val scrollX = videoTrimFrameLayout.scrollX
        val scrollY = videoTrimFrameLayout.scrollY
        return when {
            scrollX != 0 && scrollY == 0 && width > height -> {
                scrollX.toFloat() / ((width - height).toFloat() / 2f)
            }
            scrollY != 0 && scrollX == 0 && height > width -> {
                -scrollY.toFloat() / ((height - width).toFloat() / 2f)
            }
            else -> {
                0f
            }
        }
    }

    private fun initTimeline(){
        videoUriString?.let {
            // The stream's width and height are read swapped, then swapped back unless the stream
            // rotation is 1 or 3. Example: 1920x1080 with rotation 1 ends as 1080 wide by 1920
            // high, and with rotation 0 as 1920 by 1080. Without stream info both fall back to
            // 720.
            val info = streamingContext?.getAVFileInfo(videoUriString)
            val videoStreamDimension = info?.getVideoStreamDimension(0)
            var videoEditWidth = videoStreamDimension?.height ?: 720
            var videoEditHeight = videoStreamDimension?.width ?: 720
            val rotate = info?.getVideoStreamRotation(0) ?: 0
            if (rotate != 1 && rotate != 3) {
                val temp = videoEditWidth
                videoEditWidth = videoEditHeight
                videoEditHeight = temp
            }
            // Width is rounded down to a multiple of 4 and height to a multiple of 2. Example:
            // 1082 becomes 1080 wide and 1081 becomes 1080 high.
            val videoWidth = videoEditWidth - videoEditWidth % 4
            val videoHeight = videoEditHeight - videoEditHeight % 2
            //  创建一条时间线
            val videoResolution = NvsVideoResolution()
            videoResolution.imageWidth = videoWidth
            videoResolution.imageHeight = videoHeight
            videoResolution.imagePAR = NvsRational(1, 1)
            // The timeline runs at 25 fps with 44100 Hz stereo audio, whatever the source file
            // uses.
            val videoFps = NvsRational(25, 1)
            val audioResolution = NvsAudioResolution()
            audioResolution.sampleRate = 44100
            audioResolution.channelCount = 2

            timeline = streamingContext?.createTimeline(videoResolution, videoFps, audioResolution)
            //连接timeline到liveWindow
            streamingContext?.connectTimelineWithLiveWindowExt(timeline, videoTrimLiveWindow)
            // Registering both callbacks makes onPlaybackEOF and the position updates reach this
            // activity. onDestroy removes them.
            streamingContext?.setPlaybackCallback(this)
            streamingContext?.setPlaybackCallback2(this)
            videoTrimLiveWindow.fillMode = 0
            //只是创建 videoTrack
            val videoTrack = timeline?.appendVideoTrack()
            videoTrack?.appendClip(videoUriString)
            // This has to run after appendClip, because its landscape branch changes clip 0 of
            // track 0.
            updateLiveWindow(videoWidth,videoHeight)
            // Example: for a 20 s timeline with defaultSecond 15, min(19999999, 15000000) gives
            // 15000000. For an 8 s timeline it gives 7999999.
            this.endTime =  min((timeline?.duration ?: 0L)-1, (defaultSecond*1000*1000).toLong() )
            // Avatar clips have their volume gain set to zero on every clip of the track.
            if (trimType == TrimType.Avatar) {
                for (index in 0 until videoTrack!!.clipCount) {
                    val videoClip = videoTrack.getClipByIndex(index)
                    videoClip?.setVolumeGain(0F, 0F)
                }
            }

        }

    }

    private fun initTrimViews() {
        streamingContext?.let {
            val videoSlideScaleView = slideScaleBoardView
            val info = streamingContext!!.getAVFileInfo(videoUriString)
            // The board gets whole seconds, because the integer division turns 7.9 s into 7.
            videoSlideScaleView.setSeconds(((info.duration) / 1000 / 1000).toInt())

            val blockWidth = slideScaleBoardView.getBlockWidth()
            recyclerView.apply {
                layoutManager = LinearLayoutManager(this@VideoTrimAndRotationActivity, LinearLayoutManager.HORIZONTAL, false)
                // One block width sets both the thumbnail width and the range bar padding, so
                // frames and scales line up.
                frameAdapter = VideoFrameAdapter(blockWidth.toInt(),0, this@VideoTrimAndRotationActivity)
                adapter = frameAdapter
            }
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reaching idle counts as the end of a move, so playback restarts from
                    // resumeTime.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onMoveFinished()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Each scroll step is forwarded so the scale board and the range bar scales
                    // follow the frame strip.
                    slideScaleBoardView.setScroll(dx)
                    videoRangerBar.updateScales()
                }
            })

            videoRangerBar.setPadding(blockWidth)
            videoRangerBar.setOnMoveListener(this)
            // The shortest range is three seconds of bar width. Example: with defaultSecond 15
            // this is 0.2.
            videoRangerBar.setMinScale(3 / defaultSecond)
            val info1 = streamingContext!!.getAVFileInfo(videoUriString)
            // The right edge is the whole seconds of the file over defaultSecond. Example: 20.5 s
            // truncates to 20, and 20 / 15 gives about 1.33.
            videoRangerBar.setInitRanger(0f, ( info1.duration / 1000 / 1000 / defaultSecond))
            refreshFrames(0L)
        }
    }

    /**
     * Only warns, and the screen stays open. The save button makes the same check and blocks
     * there.
     */
    private fun checkVideoDuration(){
        val duration = streamingContext?.getAVFileInfo(videoUriString)?.duration ?: 0
        if (duration <= 3000000){
            FKToastView.showToast(this, R.string.video_larger_than_three_seconds_can_be_uploaded)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == trimRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            // The avatar path goes on only when the content casts. Anything else falls through and
            // returns the extra unchanged.
            val content = data?.getSerializableExtra("RESULT_DATA") as? VideoContentModel
            if (trimType == TrimType.Avatar && content != null) {
                // The avatar clip goes on to its cover choice, which uploads both; its OK closes this screen.
                VideoCoverSelectActivity.start(this, content, trimRequestCode, null)
                return
            }
            val intent = Intent()
            intent.putExtra(
                "RESULT_DATA",
                data?.getSerializableExtra("RESULT_DATA")
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The streaming context has to exist before the layout and the init methods, since each of
        // them reaches it through streamingContext.
        streamingContext = NvsStreamingContext.init(
            this,
            "assets:/meicamlic/LICENSE_FILE_PLACEHOLDER.lic",
            1)
        setContentView(R.layout.activity_video_trim_rotation_activity)
        checkVideoDuration()
        initTimeline()
        initTrimViews()
        bindClickEvents()
        // Posting puts the first playback after the layout pass, so the scale board sizes read in
        // playFrom come from a laid-out screen.
        recyclerView.post {
            playFrom(startTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Callbacks are cleared before teardown, so no playback event arrives during it. Nulling
        // the fields turns later safe calls into no-ops.
        streamingContext?.setPlaybackCallback(null)
        streamingContext?.setPlaybackCallback2(null)
        imageRetriever?.release()
        timeline?.removeVideoTrack(0)
        streamingContext?.removeTimeline(timeline)
        timeline = null
        streamingContext = null

    }

    override fun onPause() {
        super.onPause()
        streamingContext?.stop()
    }

    /**
     * Playback stops at endTime, so restarting from startTime loops the chosen segment.
     */
    override fun onPlaybackEOF(nvsTimeline: NvsTimeline?) {
        playFrom(startTime)
    }

    override fun onPlaybackTimelinePosition(nvsTimeline: NvsTimeline?, pos: Long) {
        // pos is turned into seconds, then into a fraction of the bar relative to the board's
        // scroll, then shifted by the current left scale. Example: pos 6 s, scaleSecond 2,
        // defaultSecond 15 and leftScale 0.2 give 4/15 - 0.2 ≈ 0.067, times secondWidth pixels.
        val left = ((pos / 1000f / 1000f - scaleSecond) / defaultSecond) - videoRangerBar.leftScale
        videoRangerBar.scrollBy(secondWidth * left)
    }

    override fun onPlaybackPreloadingCompletion(nvsTimeline: NvsTimeline?) {
    }

    override fun onPlaybackStopped(nvsTimeline: NvsTimeline?) {
    }

    override fun onResume() {
        super.onResume()
        streamingContext?.let {
            // Playback restarts only when streamingEngineState is 0. It resumes from the
            // timeline's current position up to endTime, after the callbacks are set again.
            if (it.streamingEngineState == 0) {
                streamingContext?.setPlaybackCallback(this)
                streamingContext?.setPlaybackCallback2(this)
                streamingContext?.playbackTimeline(
                    timeline,
                    streamingContext?.getTimelineCurrentPosition(timeline) ?: 0L,
                    endTime,
                    1, false, 0
                )
            }
        }
    }

    override fun onMoveFinished() {
        // Resetting after the play means a later idle scroll with no range change replays from the
        // segment start.
        playFrom(resumeTime)
        resumeTime = startTime
    }

    override fun getFrameAt(timestamp: Long): Bitmap? {
        // Frames are fetched 120 pixels high for the frame strip adapter.
        return imageRetriever?.getFrameAtTimeWithCustomVideoFrameHeight(timestamp, 120)
    }

    private fun playFrom(fromTime: Long) {
        streamingContext?.playbackTimeline(
            timeline,
            fromTime,
            endTime,
            1,
            false, 0
        )
        // The board widths are read again on each play, so the position callback works with
        // current sizes.
        secondWidth = slideScaleBoardView.getDefaultSecondScaleBoardWidth()
        scaleSecond = slideScaleBoardView.getScaleSecond()
        videoRangerBar.scrollBy(0f)
    }


    override fun onRangeChanged(left: Float, right: Float) {
        // left and right are bar fractions, and a full bar is defaultSecond seconds, offset by the
        // board's scroll. Example: scaleSecond 2, left 0.2 and defaultSecond 15 give (2 + 3) × 1e6
        // = 5000000 µs.
        val newStartTime = ((slideScaleBoardView.getScaleSecond() + left * defaultSecond) * 1000f * 1000f).toLong()
        val newEndTime = ((slideScaleBoardView.getScaleSecond() + right * defaultSecond) * 1000f * 1000f).toLong()
        Log.i("moveScale", "newStartTime:${newStartTime}   startTime:$startTime   newEndTime:${newEndTime}  newEndTime:$endTime")
        // When both edges moved, the start edge is the one that decides the seek and the resume
        // point.
        if (newStartTime != startTime) {
            resumeTime = newStartTime
            streamingContext?.seekTimeline(
                timeline,
                newStartTime,
                1, 0
            )
        } else if (newEndTime != endTime) {
            // Resume playback two seconds before the new end point
            resumeTime = newEndTime - 2000 * 1000
            streamingContext?.seekTimeline(
                timeline,
                newEndTime,
                1, 0
            )

        }
        startTime = newStartTime
        endTime = newEndTime

    }
    /**
     * Avatars get a square box sized to the shorter side of the live window. Other types hide the
     * box.
     */
    fun updateTrimBox(liveWindowWidth: Int , liveWindowHeight: Int) {
        if (trimType == TrimType.Avatar) {
            trimBoxLayout.setTrimBoxSize(min(liveWindowWidth, liveWindowHeight))
        } else {
            trimBoxLayout.visibility = View.INVISIBLE
        }
    }

    private fun updateLiveWindow(videoWidth: Int, videoHeight: Int) {
        var liveWindowWidth: Int
        var liveWindowHeight: Int
        if (videoWidth < videoHeight) {
            isPortrait = true
            liveWindowHeight =
                 Size.getCustomHeight() - dpToPx(62) - dpToPx(56) - dpToPx(30)
            // The aspect ratio is kept at the portrait height, which is the custom height less 62,
            // 56 and 30 dp.
            liveWindowWidth = videoWidth * liveWindowHeight / videoHeight
            Log.d(
                "VideoTrimTestActivity",
                "竖的 liveWindowWidth:${liveWindowWidth}" + "  liveWindowHeight:${liveWindowHeight}"
            )
        } else {
            //横的、正方形
            isPortrait = false
            liveWindowHeight = getScreenHeight()
            // Width and height are swapped here because the frame is turned 90° below. Example:
            // 1920x1080 video on a 2000 px screen gives 1125 wide by 2000 high, which shows as
            // 2000 by 1125 once turned.
            liveWindowWidth = videoHeight * liveWindowHeight / videoWidth
            Log.d(
                "VideoTrimTestActivity",
                "横的、正方形 liveWindowWidth:${liveWindowWidth}" + "   liveWindowHeight:${liveWindowHeight}"
            )
        }

        val layoutParams =
            RelativeLayout.LayoutParams(liveWindowWidth, liveWindowHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        videoTrimFrameLayout.layoutParams = layoutParams
        if (!isPortrait){
            val videoTrack  = timeline?.getVideoTrackByIndex(0)
            val videoClip= videoTrack?.getClipByIndex(0)
            // The clip gets extra rotation 3 and the view is turned 90°, which is why the rotate
            // button shifts its index in landscape.
            videoClip?.extraVideoRotation = 3
            videoTrimFrameLayout.rotation = 90f
        }
        if (trimType != TrimType.Avatar){
            // With drag locked the frame's scroll stays at zero, so getScrollRatio returns 0 for
            // non-avatar clips.
            videoTrimFrameLayout.setDragLocked(true)
        }
        updateTrimBox(liveWindowWidth,liveWindowHeight)
    }

    private fun applyRotation(rotationIndex: Int, animate: Boolean) {
        val currentWidth = videoTrimFrameLayout.width
        val currentHeight = videoTrimFrameLayout.height
        // The only caller passes animate = true, giving index × 90°.
        val viewRotation = rotationIndex * (if (animate) 90f else -90f)
        var currentLiveWidth = currentWidth
        var currentLiveHeight = currentHeight
        Log.d("VideoTrimTest","currentWidth:${currentWidth}   currentHeight:$currentHeight   viewRotation:$viewRotation")
        // Indices 0 and 2 use the portrait height and 1 and 3 the full screen height. Width scales
        // to keep the frame's current aspect. Example: 540x960 at index 1 on a 2000 px screen
        // gives 1125 wide.
        if (rotationIndex == 0) {
            currentLiveHeight = Size.getCustomHeight() - dpToPx(62)  - dpToPx(56) - dpToPx(30)
            currentLiveWidth = currentWidth * currentLiveHeight / currentHeight
        } else if (rotationIndex == 1) {
            currentLiveHeight = getScreenHeight()
            currentLiveWidth = currentWidth * currentLiveHeight / currentHeight
        } else if (rotationIndex == 2) {
            currentLiveHeight = Size.getCustomHeight() - dpToPx(62)  - dpToPx(56) - dpToPx(30)
            currentLiveWidth = currentWidth * currentLiveHeight / currentHeight
        } else if (rotationIndex == 3) {
            currentLiveHeight = getScreenHeight()
            currentLiveWidth = currentWidth * currentLiveHeight / currentHeight
        }
        // Scroll is reset so the scroll ratio sent at save starts again from zero after a turn.
        videoTrimFrameLayout.resetScroll()
        videoTrimFrameLayout.rotation = viewRotation
        val layoutParams =
            RelativeLayout.LayoutParams(currentLiveWidth, currentLiveHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        videoTrimFrameLayout.layoutParams = layoutParams
        updateTrimBox(currentLiveWidth,currentLiveHeight)
    }

    fun refreshFrames(startTime: Long){
        // Example: a 1000 px board with 45 dp at 135 px gives ceil(7.41) = 8 thumbnails, and a 16
        // s timeline then spaces them 2 s apart from startTime.
        val count = ceil(slideScaleBoardView.realScaleBoardWidth / dpToPx(45)).toInt()
        val timeInterval = (timeline?.duration ?: 0 ) / count
        for (index in 0 until count){
            val time = startTime + timeInterval * index
            frameAdapter.addItem(time.toFloat())
        }
        frameAdapter.notifyDataSetChanged()
    }


}
