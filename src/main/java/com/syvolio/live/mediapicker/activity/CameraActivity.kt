/*
 * Runs a full-screen camera screen on the Meicam streaming engine and returns either a photo or a
 * recorded video to the activity that started it. In photo mode a short clip is recorded, and once
 * onCaptureRecordingDuration sees it pass a length limit, its first frame is saved as a JPEG and
 * returned. In video mode recordedClips collects one file per recording; their cumulative end
 * times drive the progress bar and completion controls, and compileVideo joins the clips on a
 * timeline and returns the compiled file. setCameraScale sizes the preview views, setAspectRatio
 * restarts the capture preview, and onCaptureDevicePreviewStarted reveals the preview with a cover
 * animation. Filter and beauty capture effects are appended to the engine and are removed by
 * reference through removeCaptureFx before they are replaced and on destroy.
 */
package com.syvolio.live.mediapicker.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.animation.IntEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.utils.CancelableAlphaAnimation
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.mediapicker.model.CameraStartPosition
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.FilterViewModel
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.StartCameraModel
import com.syvolio.live.mediapicker.model.VideoParameterModel
import com.syvolio.live.mediapicker.view.FilterTabLayout
import com.syvolio.live.mediapicker.view.RecordButtonView
import com.syvolio.live.mediapicker.view.RecordProgressBar
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsCaptureVideoFx
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File
import java.util.Hashtable

class CameraActivity : FKBaseActivity(),
    NvsStreamingContext.CaptureDeviceCallback,
    NvsStreamingContext.CaptureRecordingDurationCallback,
    NvsStreamingContext.CaptureRecordingStartedCallback,
    RecordButtonView.RecordButtonListener,
    RecordProgressBar.RecordProgressBarListener,
    FilterTabLayout.FilterTabLayoutClickListener {

    /**
     * Preview layout choices applied by setCameraScale; scale holds the ratio as a float, for
     * example 16f/9f ≈ 1.778 for SixteenRatioNine.
     */
    enum class CameraScale(val scale: Float) {
        Square(1f),
        SixteenRatioNine(16f/9f),
        FourRatioThree(4f/3f)
    }

    companion object {
        /**
         * Passes the model to the new activity through the intent extras, starts it for a result
         * under requestCode, and applies a bottom-to-top enter transition; a null activity starts
         * nothing, but the transition call still receives the null.
         */
        fun start(activity: Activity?, requestCode: Int, model: StartCameraModel) {
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putModel(model)
            activity?.startActivityForResult(intent, requestCode)
            FKBaseActivity.setActivityTransition(activity, R.anim.anim_activity_bottom_to_top, R.anim.anim_activity_nothing)
        }

        /**
         * Shared by every instance; layoutViews overwrites it from LocalStore and falls back to
         * 15, and isRecordingFull and the progress bar multiply it by 1000.
         */
        var maxRecordSeconds = 15
        /**
         * Keyed by the asset names in installAssetPackages; each StringBuilder is filled by
         * installAssetPackage and later read back by applyFilterEffect as the package id. Because
         * it lives in the companion, entries persist across activity instances.
         */
        val assetInstallLogs = mutableMapOf<String, StringBuilder>()
    }

    // Minimum recording duration (in microseconds) before a photo frame is taken.
    private val maxFileSize = 50000
    /**
     * Makes sure a photo is taken only once per capture: onCaptureRecordingDuration clears it
     * before stopping, and onResume sets it again.
     */
    private var limitCheckEnabled = true

    /**
     * The photo-mode flash preference, toggled by toggleFlashMode; it only decides whether onClick
     * turns the torch on before recording.
     */
    private var flashOn = false

    private var streamingContext: NvsStreamingContext? = null
    private var startCameraModel: StartCameraModel? = null
    private var timeline: NvsTimeline? = null

    /**
     * Int.MAX_VALUE marks that no camera index has been stored yet; setupCamera replaces it with a
     * real index. Otherwise it holds a capture device index, which the lens switch flips between 0
     * and 1.
     */
    private var cameraFacing: Int = LocalStore.cameraFacingIndex.get() ?: Int.MAX_VALUE
    /**
     * The ratio last passed to startCapturePreview; onResume reuses it to restart the preview, and
     * the aspect button reads it to pick the next ratio.
     */
    private var aspectRatio: NvsRational? = null

    var videoMode = false
    /**
     * One entry per started recording, kept in recording order; compileVideo appends them in this
     * order, and nmRemoveClipsAt deletes the files as entries are removed.
     */
    val recordedClips = ArrayList<VideoParameterModel>()

    private var recordAnimatorSet: AnimatorSet? = null
    private var pulseAnimator: ValueAnimator? = null
    private var shadowAnimator: ObjectAnimator? = null
    /**
     * Index into countDownSteps; it cycles 0, 1, 2, 0 on each tap of the countdown button.
     */
    private var countDownIndex = 0
    /**
     * The first value of each pair is passed to recordCountDownView.startCountDown and the second
     * is the button icon; a first value of 0 makes startRecordingAction record immediately.
     */
    private val countDownSteps = listOf(
        Pair(0, R.mipmap.count_down_zero),
        Pair(3, R.mipmap.count_down_three),
        Pair(10, R.mipmap.count_down_ten)
    )

    private var gestureDetector: GestureDetector? = null

    /**
     * The single filter effect currently appended to the engine, or null; applyFilterEffect
     * removes it before appending a replacement.
     */
    private var filterFx: NvsCaptureVideoFx? = null
    /**
     * Index into FilterTabLayout.filterModels, changed by fling gestures and onFilterSelected.
     */
    var filterIndex = 0

    /**
     * Appended once by applyBeautyEffect and reused; it is set back to null only after
     * removeCaptureFx takes it out of the engine.
     */
    private var beautyFx: NvsCaptureVideoFx? = null
    /**
     * Index into FilterTabLayout.beautySkinModels, restored from LocalStore with 1 as the default;
     * resetFilterAndBeauty sets it to Int.MAX_VALUE until setModeLayout(true) reads the stored
     * value again.
     */
    private var beautyIndex: Int = LocalStore.beautySkinIndex.get() ?: 1

    private var cameraScale = CameraScale.FourRatioThree

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake and hides the status bar for the whole camera session.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Reuses an existing engine instance and initialises one with the bundled license only
        // when none exists, so the context is ready before the layout and setupCamera use it.
        streamingContext = NvsStreamingContext.getInstance()
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.init(this, "assets:/meicamlic/MEICAM_LICENSE_PLACEHOLDER.lic", 1)
        }
        setContentView(R.layout.activity_camera)
        startCameraModel = intent.getModel(StartCameraModel::class.java)
        // All three engine callbacks point at this activity; onDestroy sets them back to null.
        streamingContext?.setCaptureDeviceCallback(this)
        streamingContext?.setCaptureRecordingDurationCallback(this)
        streamingContext?.setCaptureRecordingStartedCallback(this)
        videoRecordButton.setRecordButtonListener(this)
        recordProgressBar.setRecordCompleteListener(this)
        // The order matters: setupCamera resolves cameraFacing before layoutViews switches modes,
        // and those mode switches call setAspectRatio, which starts the preview with that index;
        // installAssetPackages fills assetInstallLogs before layoutViews can reach
        // applyFilterEffect through setModeLayout(true).
        initGestureDetector()
        setupCamera()
        installAssetPackages()
        layoutViews()
        bindClickEvents()
        setFinishTransition(R.anim.anim_activity_nothing, R.anim.anim_activity_top_to_bottom)
        // onResume starts the preview with this value. It defaults to 3:4 only when layoutViews
        // set no ratio.
        if (aspectRatio == null) aspectRatio = NvsRational(3, 4)
    }

    override fun onResume() {
        // Restarts the capture preview each time the screen returns, because it is not started
        // anywhere else on resume; the flash icon is refreshed and photo capture is re-armed
        // afterwards.
        setAspectRatio(aspectRatio)
        super.onResume()
        updateRecordFlash()
        limitCheckEnabled = true
    }

    override fun onCaptureDeviceCapsReady(captureDeviceIndex: Int) {
        Log.d("CameraActivity", "onCaptureDeviceCapsReady")
    }

    override fun onCaptureDevicePreviewStarted(captureDeviceIndex: Int) {
        Log.d("CameraActivity", "onCaptureDevicePreviewStarted")

        // The preview now has frames, so the covers over the live window can slide apart.
        animateBlackCovers()
    }

    override fun onCaptureDeviceError(captureDeviceIndex: Int, errorCode: Int) {
        Log.d("CameraActivity", "onCaptureDeviceError")
    }

    override fun onCaptureDeviceStopped(captureDeviceIndex: Int) {
        Log.d("CameraActivity", "onCaptureDeviceStopped")
    }

    override fun onCaptureDeviceAutoFocusComplete(captureDeviceIndex: Int, succeeded: Boolean) {
        Log.d("CameraActivity", "onCaptureDeviceAutoFocusComplete")
    }

    override fun onCaptureDevicePreviewResolutionReady(captureDeviceIndex: Int) {
        Log.d("CameraActivity", "onCaptureDevicePreviewResolutionReady")
    }

    override fun onCaptureRecordingDuration(captureDeviceIndex: Int, duration: Long) {
        // In video mode the reported duration is divided by 1000 before it is sent to the progress
        // bar.
        if (videoMode) {
            recordProgressBar.setBeingRecordVideoProgress(duration / 1000)
        } else if (duration > maxFileSize && limitCheckEnabled) {
            // In photo mode a short clip is recorded and its first frame is saved as the photo.
            limitCheckEnabled = false
            // Stops the engine before the frame is read, so the last clip file is finalised; its
            // first frame becomes the returned photo, and a null path is returned if the image
            // file cannot be created.
            streamingContext?.stopRecording()
            val photoPath = getThumbnailPath(recordedClips.lastOrNull()?.videoPath)
            videoRecordButton.resetInsideCircleColor()
            val data = Intent()
            data.putExtra("IS_TAKE_PHOTO", true)
            data.putExtra("MEDIA_PATH", photoPath)
            // Result code 1, not RESULT_OK (-1), tells the caller media came back; IS_TAKE_PHOTO
            // true marks a photo. A compiled video returns 1 with IS_TAKE_PHOTO false.
            setResult(1, data)
            // Releases any timeline before finishing, so the engine holds no timeline after this
            // screen closes.
            setFinishTransition(R.anim.anim_activity_nothing, R.anim.alpha_out)
            releaseTimeline()
            finish()
        }
    }

    override fun onCaptureRecordingStarted(captureDeviceIndex: Int) {
        // Redraws the marks of the clips already finished (the new clip is not counted yet because
        // it has no duration) at the moment the engine starts writing.
        recordProgressBar.setAlreadyRecordVideoProgress(getClipEndTimes(), false)
    }

    override fun onCaptureRecordingFinished(captureDeviceIndex: Int) {
        Log.d("CameraActivity", "onCaptureRecordingFinished")
    }

    override fun onCaptureRecordingError(captureDeviceIndex: Int) {
        Log.d("CameraActivity", "onCaptureRecordingError")
    }

    /**
     * In video mode a tap toggles: cancelRecordingIfActive stops a countdown or a running
     * recording and returns true; otherwise a new recording begins.
     */
    override fun onClick() {
        if (videoMode) {
            if (this.cancelRecordingIfActive()) return
            startRecordingAction()
        } else {
            // In photo mode a tap is ignored while engineState is 2; otherwise old clip files are
            // deleted first, so recordedClips.lastOrNull() later points at this capture.
            val oldState = this.engineState
            if (oldState != null && oldState == 2) return
            nmRemoveClipsAt(null)
            if (flashOn) {
                streamingContext?.toggleFlash(true)
                // The focus rectangle is 100 by 100 px around the screen centre, because focusRect
                // is the half-size; on a 1080x1920 screen it is (490, 910, 590, 1010).
                val focusX = (getScreenWidth() / 2).toFloat()
                val focusY = (getScreenHeight() / 2).toFloat()
                val focusRect = 50f
                streamingContext?.startAutoFocus(
                    RectF(
                        focusX - focusRect,
                        focusY - focusRect,
                        focusX + focusRect,
                        focusY + focusRect
                    )
                )
                // Start recording after a short delay once auto focus has been triggered.
                Handler().postDelayed(
                    {
                        // Runs 500 ms after the torch and auto focus were started, so recording
                        // begins only after that delay.
                        startCameraRecording()
                        videoRecordButton.onPress()
                    }, 500
                )
            } else {
                startCameraRecording()
                videoRecordButton.onPress()
            }
        }
    }

    override fun onLongPressEnd() {
        if (videoMode) {
            // Releasing a long press stops whatever onLongPressStart began, including a countdown
            // that has not finished yet.
            cancelRecordingIfActive()
        }
    }

    override fun onLongPressStart() {
        if (videoMode) {
            startRecordingAction()
        }
    }

    /**
     * Called when the progress bar reaches its maximum; recording is stopped first, so the last
     * clip is complete before compileVideo reads the files.
     */
    override fun onRecordComplete() {
        stopRecordingAndUpdate()
        compileVideo()
    }

    @SuppressLint("DefaultLocale")
    override fun onRecordSecondChanged(time: Long) {
        // Formats as mm:ss: 42 gives "00:42" and 75 gives "01:15"; the else branch also handles
        // 59, giving "00:59".
        val recordTime: String = if (time < 59) {
            String.format("%02d:%02d", 0L, time)
        } else {
            String.format("%02d:%02d", time / 60, time % 60)
        }
        recordTimeTextView.text = recordTime
    }

    override fun onBeautySkinSelected(index: Int) {
        beautyIndex = index
        // The beauty choice is persisted, so setModeLayout(true) restores it on the next entry
        // into video mode.
        LocalStore.beautySkinIndex.set(index)
        applyBeautyEffect()
    }

    override fun onFilterSelected(index: Int) {
        filterIndex = index
        applyFilterEffect()
    }

    override fun onBackPressed() {
        // Leaving with clips asks first: the quit button exits normally, and the re-record button
        // deletes every clip file and stays on this screen.
        if (videoMode && this.hasRecordedClips()) {
            this.showConfirmDialog(
                R.string.confirm_delete_already_recorded_clip, R.string.quit,
                R.string.re_record_video, {
                    super.onBackPressed()
                }, {
                    nmRemoveClipsAt(null)
                }
            )
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Effects are removed from the engine while the context reference is still set, because
        // removeCaptureFx searches the engine's list; the reference is cleared only after the
        // callbacks are detached.
        removeCaptureFx(filterFx)
        removeCaptureFx(beautyFx)
        releaseTimeline()
        streamingContext?.setCaptureDeviceCallback(null)
        streamingContext?.setCaptureRecordingDurationCallback(null)
        streamingContext?.setCaptureRecordingStartedCallback(null)
        streamingContext = null

        // Stops the pending tip, countdown and filter-name animations, so none of them runs
        // against a destroyed view.
        CancelableAlphaAnimation.setViewVisibility(recordProgressTip)
        recordCountDownView.stopCountDown()
        filterNameTextView.stopNameAnimation()
    }

    override fun onPause() {
        super.onPause()
        // The torch is switched off whenever the screen leaves the foreground, and any countdown
        // or recording is stopped so the clip is closed.
        if (streamingContext != null && streamingContext!!.isFlashOn) {
            streamingContext?.toggleFlash(false)
        }
        this.cancelRecordingIfActive()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches go only to the gesture detector; if it is missing, the event is reported as
        // consumed.
        return this.gestureDetector?.onTouchEvent(event) ?: true
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onShowPress(event: MotionEvent?) {}

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onDown(event: MotionEvent?): Boolean {
                return false
            }

            override fun onSingleTapUp(event: MotionEvent?): Boolean {
                return false
            }

            override fun onLongPress(event: MotionEvent?) {}

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // Swipes change the filter only in video mode and never while engineState is 2;
                // the listener returns false in every case.
                if (!videoMode || this@CameraActivity.engineState == 2) return false
                if (e1 != null && e2 != null) {
                    this@CameraActivity.filterNameTextView.stopNameAnimation()
                    when {
                        // A leftward swipe (start x greater than end x) moves to the next filter
                        // and wraps past the end: with 5 filters, index 4 becomes 0.
                        e1.x > e2.x -> {
                            if (FilterTabLayout.filterModels.size > filterIndex + 1) {
                                filterIndex += 1
                            } else if (FilterTabLayout.filterModels.size == filterIndex + 1) {
                                // This only runs when the index is the last one.
                                filterIndex = 0
                            }
                            this@CameraActivity.filterNameTextView.showFilterName(
                                true, FilterTabLayout.filterModels[filterIndex].filterName
                            )
                        }
                        // A rightward swipe moves back and wraps from 0 to the last filter, for
                        // example 0 becomes 4 with 5 filters.
                        e1.x < e2.x -> {
                            if (filterIndex > 0) {
                                filterIndex -= 1
                            } else if (filterIndex == 0) {
                                filterIndex = FilterTabLayout.filterModels.size - 1
                            }
                            this@CameraActivity.filterNameTextView.showFilterName(
                                false, FilterTabLayout.filterModels[filterIndex].filterName
                            )
                        }
                    }
                    // Applies the new index through the same path a tab click uses.
                    onFilterSelected(filterIndex)
                }
                return false
            }
        })
    }

    private fun layoutViews() {
        // The layout is measured by hand so its size is known before the first layout pass and can
        // be used for positioning right away.
        selectFunctionLayout.measure(
            View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST)
        )
        // Places the layout's point at one quarter of its width on the screen centre; with a 1080
        // px screen and a 400 px layout, x = 540 - 100 = 440 here and 540 - 300 = 240 for video,
        // which centres the point at three quarters of its width instead.
        val takePhotoPositionX = (getScreenWidth() / 2 - selectFunctionLayout.measuredWidth / 4).toFloat()
        val videoRecordPositionX = (getScreenWidth() / 2 - selectFunctionLayout.measuredWidth / 4 * 3).toFloat()
        // A missing start model is treated as ALL, which shows both mode tabs and starts in photo
        // layout without calling setAspectRatio, so onCreate supplies the 3:4 default.
        when (startCameraModel?.mediaActionType ?: MediaActionType.ALL) {
            MediaActionType.TakePhoto -> {
                selectFunctionLayout.x = takePhotoPositionX
                videoRecordLayout.visibility = View.INVISIBLE
                switchToTakePhotoMode()
            }
            MediaActionType.VideoRecord -> {
                selectFunctionLayout.x = videoRecordPositionX
                takePhotoLayout.visibility = View.INVISIBLE
                switchToVideoMode()
            }
            MediaActionType.ALL -> {
                selectFunctionLayout.x = takePhotoPositionX
                setModeLayout(false)
                setCameraScale(CameraScale.FourRatioThree)
            }
        }

        cameraLiveWindow.fillMode = 0

        // The 4:3 preview height is screenWidth * 4 / 3; the record button line is centred in the
        // space left under it and above selectFunctionLayout. Narrow screens add the same 76 dp
        // top margin that setCameraScale uses. Example for 1080x1920 with a 100 px layout: 1440 +
        // (1920 - 1440 - 100) / 2 = 1630.
        val whiteCircleTopPosition = if (isNarrowScreen()) {
            getScreenWidth() * 4 / 3 + dpToPx(76) + (getScreenHeight() - getScreenWidth() * 4 / 3 - selectFunctionLayout.measuredHeight - dpToPx(76)) / 2
        } else {
            getScreenWidth() * 4 / 3 + (getScreenHeight() - getScreenWidth() * 4 / 3 - selectFunctionLayout.measuredHeight) / 2
        }
        startRecordLayout.measure(
            View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST)
        )
        // Centres startRecordLayout on that line; the progress bar sits 26 dp above it and the tip
        // text 14 dp above the bar.
        startRecordLayout.y = (whiteCircleTopPosition - startRecordLayout.measuredHeight / 2).toFloat()
        progressBarContainerLayout.y = startRecordLayout.y - dpToPx(26)

        val progressBarHeight = dpToPx(2)
        // All four corners use a radius equal to the 2 dp bar height.
        progressBarContainerLayout.setCornerRadius(progressBarHeight.toFloat(),
            progressBarHeight.toFloat(),
            progressBarHeight.toFloat(),
            progressBarHeight.toFloat()
        )
        recordProgressTip.measure(
            View.MeasureSpec.makeMeasureSpec(getScreenWidth() / 2, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(getScreenWidth() / 2, View.MeasureSpec.AT_MOST)
        )
        recordProgressTip.y = progressBarContainerLayout.y - dpToPx(14) - recordProgressTip.measuredHeight
        recordTimeTextView.y = startRecordLayout.y + startRecordLayout.measuredHeight

        // Re-read on every create, so the shared maxRecordSeconds follows the stored constants,
        // and the progress bar receives the same limit in milliseconds.
        maxRecordSeconds = LocalStore.constantsResult.get()?.videoMaxSeconds ?: 15
        recordProgressBar.setMaxRecordTime(maxRecordSeconds * 1000L)
    }

    private fun bindClickEvents() {
        takePhotoLayout.onSingleClick {
            // Each tab switches only when it is not already active, so repeated taps do not clear
            // clips or restart the preview.
            if (videoMode) switchToTakePhotoMode()
        }
        videoRecordLayout.onSingleClick {
            if (!videoMode) switchToVideoMode()
        }
        takePhotoFlashImageView.onSingleClick { toggleFlashMode() }
        aspectRatioImageView.onSingleClick {
            // Toggles between 3:4 and 1:1; any ratio other than 3:4 (such as 9:16 or 1:1) leads
            // back to 3:4. The layout change comes before the preview restart.
            if (aspectRatio?.num == 3 && aspectRatio?.den == 4) {
                aspectRatioImageView.setImageResource(R.mipmap.aspect_ratio_one_one)
                this.setCameraScale(CameraScale.Square)
                setAspectRatio(NvsRational(1, 1))
            } else {
                aspectRatioImageView.setImageResource(R.mipmap.aspect_ratio_four_three)
                this.setCameraScale(CameraScale.FourRatioThree)
                setAspectRatio(NvsRational(3, 4))
            }
        }
        switchLensImageView.onSingleClick {
            // Toggle the capture device between front and back when clicking the toggle button.
            cameraFacing = 1 - cameraFacing
            // The new index is saved, so the next camera session opens on the same lens.
            LocalStore.cameraFacingIndex.set(cameraFacing)
            updateRecordFlash()
            updateTakePhotoFlash()
            if (!videoMode) resetFilterAndBeauty()
            // Restarts the preview so the new index takes effect.
            setAspectRatio(aspectRatio)
        }
        closePublisherImageView.onSingleClick { onBackPressed() }
        deleteRecordTextView.onSingleClick {
            this.showConfirmDialog(
                R.string.confirm_delete_new_recorded_clip, R.string.delete, null, {
                    // Removes the most recent clip, the last entry of recordedClips.
                    nmRemoveClipsAt(recordedClips.size - 1)
                }, null
            )
        }
        countDownImageView.onSingleClick {
            // Advances through countDownSteps and wraps to 0 after the last step, updating the
            // icon to match.
            countDownIndex += 1
            if (countDownIndex >= countDownSteps.size) {
                countDownIndex = 0
            }
            countDownImageView.setImageResource(countDownSteps[countDownIndex].second)
        }
        completeTextView.onSingleClick {
            // Compiling needs at least 3000 in cumulative clip end time; otherwise a tip is shown
            // for 3000 ms.
            if (hasMinimumRecording()) {
                compileVideo()
            } else {
                recordProgressTip.text = getString(R.string.shortest_record_three_seconds)
                CancelableAlphaAnimation.startAlphaAnimation(recordProgressTip, 3000L)
            }
        }
        filterImageView.onSingleClick { switchToFilter() }
        filterGuideLayout.onSingleClick { filterGuideLayout.visibility = View.GONE }
        // The video-mode flash button toggles the torch in the engine directly, unlike the
        // photo-mode flash button.
        recordFlashImageView.onSingleClick { this.toggleFlashImage(recordFlashImageView) }
    }

    private fun toggleFlashMode() {
        // Only the preference and its icon change here; the torch is switched on later by onClick.
        flashOn = !flashOn
        if (flashOn) {
            takePhotoFlashImageView.setImageResource(R.mipmap.flash_on)
        } else {
            takePhotoFlashImageView.setImageResource(R.mipmap.flash_off)
        }
    }

    private fun animateBlackCovers() {
        val screenWidth = getScreenWidth()
        val cameraLiveWindowHeight = cameraLiveWindow.measuredHeight
        // The covers are positioned in parent coordinates: the live window top is offset by its
        // container's top.
        val startY = cameraLiveWindow.top + cameraContainerLayout.top

        topBlackCoverView.visibility = View.VISIBLE
        bottomBlackCoverView.visibility = View.VISIBLE

        // Each cover is half the live window tall, so together they hide all of it. With a 1440 px
        // window at startY 0, the top cover slides from 0 to -720 and the bottom cover from 720 to
        // 1440 over 200 ms.
        val blackCoverHeight = cameraLiveWindowHeight / 2
        val topLayoutParams = topBlackCoverView.layoutParams
        topLayoutParams.width = screenWidth
        topLayoutParams.height = blackCoverHeight
        topBlackCoverView.layoutParams = topLayoutParams

        val bottomLayoutParams = bottomBlackCoverView.layoutParams
        bottomLayoutParams.width = screenWidth
        bottomLayoutParams.height = blackCoverHeight
        bottomBlackCoverView.layoutParams = bottomLayoutParams

        AnimatorSet().apply {
            setDuration(200L)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // setCameraScale hid the live window; it becomes visible only when the covers
                    // start moving, so the layout change is never seen uncovered.
                    cameraLiveWindow.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    topBlackCoverView.visibility = View.GONE
                    bottomBlackCoverView.visibility = View.GONE
                }
            })
            play(
                ObjectAnimator.ofFloat(
                    topBlackCoverView,
                    View.Y,
                    startY.toFloat(),
                    (startY - blackCoverHeight).toFloat()
                )
            ).with(
                ObjectAnimator.ofFloat(
                    bottomBlackCoverView,
                    View.Y,
                    (startY + blackCoverHeight).toFloat(),
                    (startY + cameraLiveWindowHeight).toFloat()
                )
            )
            start()
        }
    }

    private fun toggleFlashImage(imageView: ImageView) {
        if (streamingContext == null) return
        // Reads the torch state from the engine rather than from flashOn, so the icon always
        // matches the engine.
        if (streamingContext!!.isFlashOn) {
            streamingContext?.toggleFlash(false)
            imageView.setImageResource(R.mipmap.flash_off)
        } else {
            streamingContext?.toggleFlash(true)
            imageView.setImageResource(R.mipmap.flash_on)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // For request code 1, result code 1 while the recording is already full shows the
                // full-record tip; RESULT_OK is passed on to the caller and closes this screen.
                if (resultCode == 1 && isRecordingFull()) {
                    recordProgressTip.text = getString(R.string.record_full)
                    CancelableAlphaAnimation.startAlphaAnimation(recordProgressTip, 3000L)
                }
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun showRecordingControls() {
        // Reverses hideRecordingControls once recording stops; updateRecordUi then decides whether
        // the delete and complete buttons stay visible, based on the clips that exist.
        videoRecordButtonsLayout.bringToFront()
        closePublisherImageView.visibility = View.VISIBLE
        switchLensImageView.visibility = View.VISIBLE
        videoRecordButtonsLayout.visibility = View.VISIBLE
        deleteRecordTextView.visibility = View.VISIBLE
        completeTextView.visibility = View.VISIBLE
        selectFunctionLayout.visibility = View.VISIBLE
        recordTimeTextView.visibility = View.INVISIBLE
        updateRecordUi()
    }

    private fun hideRecordingControls() {
        // Hides every control a user could tap during recording or countdown, and shows only the
        // timer and progress bar.
        closePublisherImageView.visibility = View.INVISIBLE
        videoRecordButtonsLayout.visibility = View.INVISIBLE
        switchLensImageView.visibility = View.INVISIBLE
        deleteRecordTextView.visibility = View.INVISIBLE
        completeTextView.visibility = View.INVISIBLE
        selectFunctionLayout.visibility = View.INVISIBLE
        recordTimeTextView.visibility = View.VISIBLE
        progressBarContainerLayout.visibility = View.VISIBLE
    }

    private fun updateTakePhotoFlash() {
        // The photo flash button appears only for a back-facing device and only in photo mode; a
        // null streamingContext is not checked here.
        if (videoMode) return
        if (streamingContext!!.isCaptureDeviceBackFacing(cameraFacing)) {
            takePhotoFlashImageView.visibility = View.VISIBLE
        } else {
            takePhotoFlashImageView.visibility = View.GONE
        }
    }

    private fun updateRecordFlash() {
        // Shows the video flash button only for a back-facing device in video mode, with an icon
        // that reflects the engine's current torch state.
        if (streamingContext == null || !videoMode) return
        if (streamingContext!!.isCaptureDeviceBackFacing(cameraFacing)) {
            recordFlashImageView.visibility = View.VISIBLE
            if (streamingContext!!.isFlashOn) {
                recordFlashImageView.setImageResource(R.mipmap.flash_on)
            } else {
                recordFlashImageView.setImageResource(R.mipmap.flash_off)
            }
        } else {
            recordFlashImageView.visibility = View.INVISIBLE
        }
    }

    private fun startRecordingAction() {
        // A full recording is refused with a tip for 3000 ms and no state changes.
        if (isRecordingFull()) {
            recordProgressTip.text = getString(R.string.record_full)
            CancelableAlphaAnimation.startAlphaAnimation(recordProgressTip, 3000L)
            return
        }
        // With no countdown the engine starts at once; otherwise controls and the button animation
        // start now, and the engine starts when the countdown callback fires.
        if (countDownSteps[countDownIndex].first == 0) {
            hideRecordingControls()
            startRecordButtonAnimation()
            startCameraRecording()
            recordCountDownView.visibility = View.INVISIBLE
        } else {
            recordCountDownView.visibility = View.VISIBLE
            hideRecordingControls()
            startRecordButtonAnimation()
            recordCountDownView.startCountDown(countDownSteps[countDownIndex].first) {
                startCameraRecording()
                recordCountDownView.visibility = View.INVISIBLE
            }
        }
    }

    fun switchToTakePhotoMode() {
        videoMode = false
        // Slides the mode selector so that the photo tab's quarter point meets the screen centre,
        // using the same formula as layoutViews.
        ObjectAnimator.ofFloat(
            selectFunctionLayout,
            View.TRANSLATION_X,
            selectFunctionLayout.x,
            (getScreenWidth() / 2 - selectFunctionLayout.measuredWidth / 4).toFloat()
        ).setDuration(300L).start()
        // An Avatar start forces a square preview; every other start position uses 3:4.
        if (startCameraModel?.startPosition == CameraStartPosition.Avatar) {
            setCameraScale(CameraScale.Square)
            setAspectRatio(NvsRational(1, 1))
        } else {
            setCameraScale(CameraScale.FourRatioThree)
            setAspectRatio(NvsRational(3, 4))
        }
        // setModeLayout(false) already deletes the clip files; the clear below makes sure the list
        // is empty either way.
        setModeLayout(false)
        recordedClips.clear()

        videoRecordLayout.alpha = 0.5f
        takePhotoLayout.alpha = 1f
    }

    private fun switchToVideoMode() {
        videoMode = true
        ObjectAnimator.ofFloat(
            selectFunctionLayout,
            View.TRANSLATION_X,
            selectFunctionLayout.x,
            (getScreenWidth() / 2 - selectFunctionLayout.measuredWidth / 4 * 3).toFloat()
        ).setDuration(300L).start()
        // Video mode always previews full screen at 9:16.
        setCameraScale(CameraScale.SixteenRatioNine)
        setAspectRatio(NvsRational(9, 16))
        // setModeLayout(true) deletes earlier clips and reapplies the filter and beauty effects
        // for video mode.
        setModeLayout(true)
        recordedClips.clear()

        videoRecordLayout.alpha = 1f
        takePhotoLayout.alpha = 0.5f
    }

    private fun updateRecordUi() {
        // Example: end times [1200, 2500] fall below 3000, so a tip appears and the complete
        // button is dimmed; [1200, 4100] makes it fully opaque.
        val endTimes = getClipEndTimes()
        if (endTimes.isEmpty()) {
            deleteRecordTextView.visibility = View.INVISIBLE
            completeTextView.visibility = View.INVISIBLE
            progressBarContainerLayout.visibility = View.INVISIBLE
        } else if (endTimes.isNotEmpty() && endTimes.last() >= 3000) {
            completeTextView.alpha = 1f
        } else if (endTimes.isNotEmpty() && endTimes.last() <= 3000) {
            recordProgressTip.text = getString(R.string.shortest_record_three_seconds)
            CancelableAlphaAnimation.startAlphaAnimation(recordProgressTip, 3000L)
            completeTextView.alpha = 0.5f
        }
    }

    private fun applyBeautyEffect() {
        // Indexes beautySkinModels with beautyIndex, so it needs a valid index;
        // setModeLayout(true) sets one before calling this.
        val beautySkinViewModel = FilterTabLayout.beautySkinModels[beautyIndex]

        if (beautyFx == null) {
            // The beauty effect is appended once and then only its values are updated.
            beautyFx = streamingContext?.appendBeautyCaptureVideoFx()
        }

        // Strength is scaled by 6, so a model value of 0.5 becomes 3.0; Whitening is passed
        // through unchanged.
        beautyFx?.setFloatVal("Strength", (beautySkinViewModel.strengthValue * 6).toDouble())

        beautyFx?.setFloatVal("Whitening", beautySkinViewModel.whiteningValue.toDouble())
    }

    private fun applyFilterEffect() {
        // Removing before appending keeps at most one filter effect from this field in the engine.
        removeCaptureFx(filterFx)
        filterFx = null
        val filterModel: FilterViewModel = FilterTabLayout.filterModels[filterIndex]
        when (filterModel.filterType) {
            FilterTypeEnum.VideoFx -> {
                // The package id is the text that installAssetPackage wrote into the StringBuilder
                // stored under this name; a name with no entry yields the string "null".
                val packageId: String = assetInstallLogs[filterModel.filterFileName].toString()
                filterFx = streamingContext?.appendPackagedCaptureVideoFx(packageId)
            }
            FilterTypeEnum.Lut -> {
                // A LUT filter uses the engine's built-in "Lut" effect and reads its table from
                // the assets filter folder.
                filterFx = streamingContext?.appendBuiltinCaptureVideoFx("Lut")
                filterFx?.setStringVal("Data File Path", "assets:/filter/${filterModel.filterFileName}")
            }
            else -> {
            }
        }
    }

    private fun startRecordButtonAnimation() {
        // The first stage morphs the button into its recording look over 150 ms; inAnimation is
        // set when it starts and cleared by stopRecordButtonAnimation.
        recordAnimatorSet = AnimatorSet().apply {
            duration = 150
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    videoRecordButton.inAnimation = true
                }
            })
        }

        recordAnimatorSet?.apply {
            play(
                ObjectAnimator.ofObject(videoRecordButton, "insideCircleAlpha", IntEvaluator(), 255, 0)
            )?.with(
                ObjectAnimator.ofObject(
                    videoRecordButton,
                    "externalCircleRadius",
                    FloatEvaluator(),
                    dpToPx(36).toFloat(),
                    dpToPx(50).toFloat()
                )
            )?.with(
                ObjectAnimator.ofObject(videoRecordButton, "externalCircleColor", ArgbEvaluator(), -14522, -1)
            )?.with(
                ObjectAnimator.ofObject(
                    videoRecordButton,
                    "externalCircleWidth",
                    FloatEvaluator(),
                    dpToPx(8).toFloat(),
                    dpToPx(10).toFloat()
                )
            )?.with(
                ObjectAnimator.ofObject(videoRecordButton, "insideRectAlpha", IntEvaluator(), 0, 255)
            )?.with(
                ObjectAnimator.ofObject(
                    videoRecordButton,
                    "externalCircleShadowAlpha",
                    ArgbEvaluator(),
                    0,
                    -14522
                )
            )
        }

        recordAnimatorSet?.start()

        // After 400 ms the ring width swings between 10 dp and 8 dp, reversing every 1000 ms for
        // up to 10000 repeats; stopRecordButtonAnimation cancels it.
        pulseAnimator = ValueAnimator.ofFloat(dpToPx(10).toFloat(), dpToPx(8).toFloat()).apply {
            startDelay = 400L
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = 10000
            addUpdateListener {
                (it.animatedValue as? Float)?.let { width ->
                    videoRecordButton.externalCircleWidth = width
                }
            }
        }

        pulseAnimator?.start()

        // Pulses the shadow between the full colour and a half-alpha version on the same timing as
        // the width pulse.
        shadowAnimator = ObjectAnimator.ofObject(
            videoRecordButton,
            "externalCircleShadowAlpha",
            ArgbEvaluator(),
            -14522,
            (-14522).withAlpha(0.5f)
        ).apply {
            startDelay = 400L
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = 10000
        }

        shadowAnimator?.start()
    }

    private fun startCameraRecording() {
        // Each recording gets its own timestamp-named file; if the file cannot be created, nothing
        // is recorded or added.
        val outputPath = FileExtension.createVideoFile(this, "${System.currentTimeMillis()}_camera.mp4") ?: return
        streamingContext?.setRecordVideoBitrateMultiplier(1.5f)
        // The engine receives a gopsize of 5 and a 1.5 bitrate multiplier for every recording.
        val bundle = Hashtable<String, Any>().apply { put("gopsize", 5) }
        val recordingStartSuccessful = streamingContext?.startRecording(
            outputPath.absolutePath,
            32,
            bundle
        )
        // Only a false result skips adding the clip; on success the clip's path is stored along
        // with the torch state and device index at the moment recording starts.
        if (recordingStartSuccessful == false) return

        recordedClips.add(
            VideoParameterModel(streamingContext?.isFlashOn ?: false, cameraFacing, outputPath.absolutePath)
        )
    }

    private fun stopRecordButtonAnimation() {
        // The running stages are cancelled first, so they cannot overwrite the values the reverse
        // animation sets.
        recordAnimatorSet?.cancel()
        pulseAnimator?.cancel()
        shadowAnimator?.cancel()

        // Plays the start animation in reverse over 200 ms, returning the radius from 50 dp to 36
        // dp and the ring from 10 dp to 8 dp, then clears inAnimation.
        AnimatorSet().apply {
            play(
                ObjectAnimator.ofObject(videoRecordButton, "insideCircleAlpha", IntEvaluator(), 0, 255)
            ).with(
                ObjectAnimator.ofObject(
                    videoRecordButton,
                    "externalCircleRadius",
                    FloatEvaluator(),
                    dpToPx(50).toFloat(),
                    dpToPx(36).toFloat()
                )
            ).with(ObjectAnimator.ofObject(videoRecordButton, "externalCircleColor", ArgbEvaluator(), -1, -14522))
                .with(
                    ObjectAnimator.ofObject(
                        videoRecordButton,
                        "externalCircleWidth",
                        FloatEvaluator(),
                        dpToPx(10).toFloat(),
                        dpToPx(8).toFloat()
                    )
                ).with(ObjectAnimator.ofObject(videoRecordButton, "insideRectAlpha", IntEvaluator(), 255, 0))
                .with(
                    ObjectAnimator.ofObject(
                        videoRecordButton,
                        "externalCircleShadowAlpha",
                        ArgbEvaluator(),
                        (-14522).withAlpha(0.5f),
                        0
                    )
                )

            duration = 200L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    videoRecordButton.inAnimation = false
                }
            })
        }.start()
    }

    private fun stopRecordingAndUpdate() {
        stopRecordButtonAnimation()
        // The engine is stopped before the controls and progress bar are refreshed, so the
        // finished clip's duration is counted in getClipEndTimes.
        streamingContext?.stopRecording()
        showRecordingControls()
        recordProgressBar.setAlreadyRecordVideoProgress(getClipEndTimes(), true)
    }

    private fun setupCamera() {
        // With no capture device, or if the live window cannot be connected, the lens button state
        // and cameraFacing are left unchanged.
        if (streamingContext?.captureDeviceCount == 0) return

        if (streamingContext?.connectCapturePreviewWithLiveWindow(cameraLiveWindow) != true) return

        // The lens switch is enabled only when more than one capture device exists.
        if (streamingContext != null && streamingContext!!.captureDeviceCount > 1) {
            switchLensImageView.isEnabled = true
        } else if (streamingContext?.captureDeviceCount == 1) {
            switchLensImageView.isEnabled = false
        }

        // On first use index 0 is tried; if device 0 is back-facing, index 1 is chosen instead and
        // stored. Otherwise 0 is used without being stored.
        if (cameraFacing == Int.MAX_VALUE) {
            cameraFacing = 0
            if (streamingContext?.isCaptureDeviceBackFacing(cameraFacing) == true) {
                // Record the current back or front camera state.
                cameraFacing = 1
                LocalStore.cameraFacingIndex.set(cameraFacing)
            }
        }
    }

    private fun installAssetPackages() {
        val assetFilePaths = mapOf(
            "Bangkok" to "assets:/filter/6E3A0E72-7490-4320-9291-E785EEFBF4F9.videofx",
            "HongKong" to "assets:/filter/D85032A7-882E-4B13-8949-2FEA222B6911.videofx"
        )

        val assetLicensePaths = mapOf(
            "Bangkok" to "assets:/filterlic/6E3A0E72-7490-4320-9291-E785EEFBF4F9.lic",
            "HongKong" to "assets:/filterlic/D85032A7-882E-4B13-8949-2FEA222B6911.lic"
        )

        // Each asset gets a fresh StringBuilder before installation, so the companion map holds
        // the id from the latest install.
        for ((key, assetFilePath) in assetFilePaths) {
            assetInstallLogs[key] = StringBuilder()
            // Install the asset package.
            val packageId = streamingContext?.assetPackageManager?.installAssetPackage(
                assetFilePath,
                assetLicensePaths[key],
                0,
                true,
                assetInstallLogs[key]
            )
            // Only a failure is logged; a result of 0 or 2 is accepted, and the filter is not
            // removed from the list either way.
            if (packageId != 0 && packageId != 2) {
                Log.d("CameraActivity", "Failed to install asset package!")
            }
        }
    }

    private fun compileVideo() {
        // Needs at least one clip; the first clip's dimensions set the output size, falling back
        // to 720 for a missing value.
        if (recordedClips.isEmpty()) return
        progressBarDialog.visibility = View.VISIBLE

        val videoFileInfo = streamingContext?.getAVFileInfo(recordedClips[0].videoPath)
        val videoWidth = videoFileInfo?.getVideoStreamDimension(0)?.width ?: 720
        val videoHeight = videoFileInfo?.getVideoStreamDimension(0)?.height ?: 720

        //1、create timeline
        val videoResolution = NvsVideoResolution()
        // Width is rounded down to a multiple of 4 and height to a multiple of 2: 718x1279 becomes
        // 716x1278, while 1080x1920 is unchanged.
        videoResolution.imageWidth = videoWidth - videoWidth % 4
        videoResolution.imageHeight = videoHeight - videoHeight % 2
        videoResolution.imagePAR = NvsRational(1, 1)
        val videoFps = NvsRational(25, 1)
        val audioResolution = NvsAudioResolution()
        audioResolution.sampleRate = 44100
        audioResolution.channelCount = 2
        // The timeline is fixed at 25 fps with 44100 Hz stereo audio and is shown in the compile
        // live window.
        timeline = streamingContext?.createTimeline(videoResolution, videoFps, audioResolution)
        streamingContext?.connectTimelineWithLiveWindow(timeline, compileVideoLiveWindow)

        //2、Get the video track.
        val videoTrack = timeline?.appendVideoTrack()

        //3、Add a video clip.
        for (clip in recordedClips) {
            // Clips are appended in recording order, so the output plays them back to back.
            videoTrack?.appendClip(clip.videoPath)
        }
        //4、Remove the transitions between clips.
        if (videoTrack != null) {
            // Clearing the built-in transition at every clip index gives hard cuts between the
            // recorded segments.
            val clipCount = videoTrack.clipCount
            for (i in 0 until clipCount) {
                videoTrack.setBuiltinTransition(i, null)
            }
        }

        //5、Compile the timeline and save as a mp4 file.
        val videoFile = FileExtension.createVideoFile(this, "${System.currentTimeMillis()}_after_record.mp4") ?: return
        // The compile height is set to the first clip's height, not the rounded timeline height.
        streamingContext?.setCustomCompileVideoHeight(videoHeight)
        streamingContext?.setCompileCallback(VideoCompileListener(this, videoFile))
        timeline?.let {
            // Compiles the whole timeline from 0 to its duration into the new file;
            // VideoCompileListener receives the result and finishes the activity.
            streamingContext?.compileTimeline(
                it,
                0L,
                it.duration,
                videoFile.absolutePath,
                256,
                1,
                0
            )
        }
    }

    private class VideoCompileListener(private val activity: CameraActivity, private val file: File) :
        NvsStreamingContext.CompileCallback {
        override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
        }

        override fun onCompileFinished(timeline: NvsTimeline?) {
            // The video is compiled and saved in the specified path, here to release the NvsTimeline instance.
            activity.releaseTimeline()
            // The timeline is released first, then the progress overlay is hidden and the file is
            // returned with result code 1 and IS_TAKE_PHOTO false.
            activity.progressBarDialog.visibility = View.GONE

            val data = Intent()
            data.putExtra("IS_TAKE_PHOTO", false)
            data.putExtra("MEDIA_PATH", file.absolutePath)
            activity.setResult(1, data)
            activity.setFinishTransition(R.anim.anim_activity_nothing, R.anim.alpha_out)
            activity.finish()
        }

        override fun onCompileFailed(timeline: NvsTimeline?) {
            // On failure the timeline is released and the overlay hidden, but the activity stays
            // open with its clips intact, so the user can try again.
            activity.releaseTimeline()
            activity.progressBarDialog.visibility = View.GONE
        }
    }

    private fun cancelRecordingIfActive(): Boolean {
        val oldState = this.engineState
        // When engineState is not 2, only a countdown in progress is stopped, and the button and
        // controls are restored; false means there was nothing to stop.
        if (oldState == null || oldState != 2) {
            if (recordCountDownView.isRunning) {
                recordCountDownView.stopCountDown()
                recordCountDownView.visibility = View.INVISIBLE
                stopRecordButtonAnimation()
                showRecordingControls()

                return true
            }

            return false
        } else {
            // When engineState is 2, the engine recording is stopped and the UI refreshed.
            stopRecordingAndUpdate()
            return true
        }

    }

    fun releaseTimeline() {
        // Removes track 0 and the timeline from the engine, drops the reference and clears cached
        // resources; it is called from the photo path, both compile outcomes and onDestroy.
        timeline?.removeVideoTrack(0)
        streamingContext?.removeTimeline(timeline)

        timeline = null
        streamingContext?.clearCachedResources(true)
    }

    fun nmRemoveClipsAt(index: Int?) {
        // A null index deletes every clip file; an index deletes only that clip. Either way the
        // file is removed before its list entry.
        if (recordedClips.isEmpty()) return

        if (index != null) {
            deleteClipFile(recordedClips[index].videoPath)
            recordedClips.removeAt(index)
        } else {
            for (clip in recordedClips) {
                deleteClipFile(clip.videoPath)
            }
            recordedClips.clear()
        }

        // In video mode the delete and complete controls and the bar marks are rebuilt; in photo
        // mode the bar marks are cleared with null.
        if (videoMode) {
            updateRecordUi()
            recordProgressBar.setAlreadyRecordVideoProgress(getClipEndTimes())
        } else {
            recordProgressBar.setAlreadyRecordVideoProgress(null)
        }
    }

    private fun deleteClipFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    private fun isRecordingFull(): Boolean {
        val endTimes = getClipEndTimes()
        // Full means the last cumulative end time reached the limit: with 15 seconds the limit is
        // 15000, so [4000, 15000] is full and [4000, 14999] is not.
        val maxRecordTime = maxRecordSeconds * 1000L
        return if (endTimes.isEmpty()) false else endTimes.last() >= maxRecordTime
    }

    private fun resetFilterAndBeauty() {
        // The filter falls back to index 0, which is reapplied, and the beauty effect is removed
        // entirely; Int.MAX_VALUE marks that no beauty index is active.
        filterIndex = 0
        applyFilterEffect()
        removeCaptureFx(beautyFx)
        beautyFx = null
        beautyIndex = Int.MAX_VALUE
    }

    private fun hasMinimumRecording(): Boolean {
        val clipEndTimes = getClipEndTimes()
        // True once the cumulative end time of all clips reaches 3000; clips that report no
        // duration are not counted.
        return clipEndTimes.isNotEmpty() && clipEndTimes.last() >= 3000L
    }

    /**
     * Only clips whose file reports a positive duration count, so a clip still being written may
     * not be counted.
     */
    fun hasRecordedClips() = getClipEndTimes().isNotEmpty()

    /**
     * The parameter, not the field, chooses the layout. Clips are always deleted first, so any
     * mode change discards earlier recordings.
     */
    private fun setModeLayout(videoMode: Boolean) {
        nmRemoveClipsAt(null)
        progressBarContainerLayout.visibility = View.INVISIBLE
        updateRecordFlash()
        updateTakePhotoFlash()

        if (videoMode) {
            takePhotoButtonsLayout.visibility = View.GONE
            videoRecordButtonsLayout.visibility = View.VISIBLE
            deleteRecordTextView.visibility = View.INVISIBLE
            completeTextView.visibility = View.INVISIBLE
            videoRecordBtnLine.visibility = View.VISIBLE
            takePhotoBtnLine.visibility = View.INVISIBLE

            applyFilterEffect()
            // Restores the stored beauty index before applying it, because photo mode leaves
            // Int.MAX_VALUE in beautyIndex.
            beautyIndex = LocalStore.beautySkinIndex.get() ?: 1
            applyBeautyEffect()
        } else {
            takePhotoButtonsLayout.visibility = View.VISIBLE
            // An Avatar start keeps the square ratio, so the aspect ratio button is hidden.
            if (startCameraModel?.startPosition == CameraStartPosition.Avatar) {
                aspectRatioImageView.visibility = View.GONE
            } else {
                aspectRatioImageView.visibility = View.VISIBLE
            }
            videoRecordButtonsLayout.visibility = View.GONE
            deleteRecordTextView.visibility = View.INVISIBLE
            completeTextView.visibility = View.INVISIBLE
            videoRecordBtnLine.visibility = View.INVISIBLE
            takePhotoBtnLine.visibility = View.VISIBLE
            resetFilterAndBeauty()
        }
    }

    private fun setAspectRatio(rational: NvsRational?) {
        // A null ratio falls back to 9:16; the preview is restarted on the current cameraFacing
        // every time this is called.
        val aspectRatio = rational ?: NvsRational(9, 16)
        val previewStarted = streamingContext?.startCapturePreview(
            cameraFacing,
            2,
            44,
            aspectRatio
        )
        val autoExposeRectCenterX = (getScreenWidth() / 2).toFloat()
        val autoExposeRectCenterY = (getScreenHeight() / 2).toFloat()
        // Only after a successful start is auto exposure pointed at a 100 by 100 px square in the
        // screen centre.
        if (previewStarted == true) {
            val autoExposeRectWidth = 50f
            val autoExposeRectHeight = 50f
            // Add the default auto exposure adjustment.
            streamingContext?.setAutoExposureRect(
                RectF(
                    autoExposeRectCenterX - autoExposeRectWidth,
                    autoExposeRectCenterY - autoExposeRectHeight,
                    autoExposeRectCenterX + autoExposeRectWidth,
                    autoExposeRectCenterY + autoExposeRectHeight
                )
            )
        }

        // The ratio is stored even when the preview failed to start, so onResume retries with the
        // same value.
        this.aspectRatio = aspectRatio
    }

    private fun setCameraScale(scale: CameraScale) {
        // The live window stays hidden until animateBlackCovers shows it after the next preview
        // start.
        cameraLiveWindow.visibility = View.INVISIBLE
        val topMargin = if (isNarrowScreen()) dpToPx(76) else 0
        val liveWindowRule = if (isNarrowScreen()) RelativeLayout.CENTER_IN_PARENT else RelativeLayout.ALIGN_PARENT_BOTTOM
        val screenWidth = getScreenWidth()
        val screenHeight = getScreenHeight()
        // The container is always the 4:3 area. For a 1080 px wide screen it is 1080x1440; Square
        // places a 1080x1080 window inside it, centred on narrow screens and bottom-aligned
        // otherwise, while 16:9 fills the whole screen.
        val containerHeight = screenWidth * 4 / 3
        when (scale) {
            CameraScale.Square -> {
                val containerParams = RelativeLayout.LayoutParams(screenWidth, containerHeight)
                containerParams.topMargin = topMargin
                cameraContainerLayout.layoutParams = containerParams
                val liveWindowParams = RelativeLayout.LayoutParams(screenWidth, screenWidth)
                liveWindowParams.addRule(liveWindowRule)
                cameraLiveWindow.layoutParams = liveWindowParams
            }
            CameraScale.FourRatioThree -> {
                val containerParams = RelativeLayout.LayoutParams(screenWidth, containerHeight)
                containerParams.topMargin = topMargin
                cameraContainerLayout.layoutParams = containerParams
                cameraLiveWindow.layoutParams = RelativeLayout.LayoutParams(screenWidth, containerHeight)
            }
            CameraScale.SixteenRatioNine -> {
                cameraContainerLayout.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight)
                cameraLiveWindow.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight)
            }
        }
        cameraScale = scale
    }

    fun setControlsHidden(hidden: Boolean) {
        // Hiding covers the main controls and progress bar; showing restores the bar only when at
        // least one clip has a positive duration.
        val visibility = if (hidden) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        closePublisherImageView.visibility = visibility
        switchLensImageView.visibility = visibility
        videoRecordButtonsLayout.visibility = visibility
        startRecordLayout.visibility = visibility
        selectFunctionLayout.visibility = visibility
        if (hidden) {
            progressBarContainerLayout.visibility = View.INVISIBLE
        } else {
            progressBarContainerLayout.visibility = if (hasRecordedClips()) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun removeCaptureFx(fx: NvsCaptureVideoFx?) {
        if (fx == null) return
        // Finds the effect by index in the engine's current list and removes every entry equal to
        // it; a null effect or null context removes nothing.
        val fxCount = streamingContext?.captureVideoFxCount ?: 0
        for (index in 0 until fxCount) {
            val videoFx = streamingContext?.getCaptureVideoFxByIndex(index)
            if (videoFx != null && videoFx == fx) {
                streamingContext?.removeCaptureVideoFx(index)
            }
        }
    }

    private fun isNarrowScreen(): Boolean {
        // Narrow means width over height below 0.51: 1080x2340 gives 0.46 and counts as narrow,
        // 1080x1920 gives 0.56 and does not.
        return (getScreenWidth().toFloat() / getScreenHeight()) < 0.51f
    }

    fun switchToFilter() {
        // The swipe guide is shown only once; the flag is stored as soon as it appears.
        if (LocalStore.filterGuideShown.get() == true) return
        filterGuideLayout.visibility = View.VISIBLE
        filterGuideLayout.showSwipeGuide(R.string.slide_switch_filter_effect)
        LocalStore.filterGuideShown.set(true)
    }

    fun showConfirmDialog(
        message: Int,
        positiveLabel: Int = R.string.confirm,
        neutralLabel: Int?,
        positiveAction: (() -> Unit)? = null,
        neutralAction: (() -> Unit)? = null
    ) {
        // The cancel button always dismisses with no action; the neutral button is added only when
        // a label is given.
        val builder = AlertDialogExtension.createBuilder(this)
            .setMessage(message)
            .setPositiveButton(positiveLabel) { _, _ -> positiveAction?.invoke() }
            .setNegativeButton(R.string.cancel, null)
        if (neutralLabel != null) {
            builder.setNeutralButton(neutralLabel) { _, _ -> neutralAction?.invoke() }
        }
        builder.createShow()
    }

    /**
     * Read live from the engine on every access, and null when there is no context.
     */
    private val engineState: Int? get() = streamingContext?.streamingEngineState

    /**
     * Cumulative end time of each recorded clip.
     */
    private fun getClipEndTimes(): List<Long> {
        // Example: clip durations 2000, 0 and 3500 give [2000, 5500]; the zero-length clip adds no
        // entry, so list indices can differ from recordedClips indices.
        val clipEndTimes = ArrayList<Long>()
        var streamTime: Long = 0
        for (clip in recordedClips) {
            if (getClipDurationSeconds(clip.videoPath) > 0) {
                streamTime += getClipDurationSeconds(clip.videoPath)
                clipEndTimes.add(streamTime)
            }
        }
        return clipEndTimes
    }

    /**
     * 获取视频的时长
     */
    private fun getClipDurationSeconds(clipPath: String): Long {
        val videoFileInfo = streamingContext?.getAVFileInfo(clipPath)
        // The engine duration is divided by 1000, and a missing file info gives 0, so the clip is
        // skipped by getClipEndTimes.
        return (videoFileInfo?.duration ?: 0L) / 1000
    }

    private fun getThumbnailPath(videoPath: String?): String? {
        // Get the size information of the first video track of the video file.
        val videoFileInfo = streamingContext?.getAVFileInfo(videoPath)
        // The frame is taken at time 0 at the clip's own height, with 1 used if no height is
        // known; the retriever is released before the image is written.
        val thumbnailHeight = videoFileInfo?.getVideoStreamDimension(0)?.height ?: 1
        val videoFrameRetriever = streamingContext?.createVideoFrameRetriever(videoPath)
        val videoFrameBitmap =
            videoFrameRetriever?.getFrameAtTimeWithCustomVideoFrameHeight(0L, thumbnailHeight)
        videoFrameRetriever?.release()
        val imageFile = FileExtension.createImageFile(
            this,
            "${System.currentTimeMillis()}.jpg"
        )
        // The bitmap is written as a JPEG at quality 90; null is returned only when the image file
        // cannot be created.
        if (imageFile != null) {
            videoFrameBitmap?.compressAndToFile(imageFile, 90)
            return imageFile.absolutePath
        }
        return null
    }
}
