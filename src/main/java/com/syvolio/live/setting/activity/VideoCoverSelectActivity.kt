/*
 * Lets the user pick one frame of a local video as its cover, then uploads the video, the cover
 * image and the new avatar setting in a chain. onCreate builds a one-clip timeline in initPlayer,
 * shows it in the live window and fills the thumbnail strip. Moving the slide layout stores
 * seekPosition and seeks the timeline. The save click grabs that frame as a JPEG and starts
 * uploadVideoAndChangeAvatar, which leads to uploadCoverImage and then changeAvatar, each step
 * starting only when the one before succeeds. Callers use start, which launches the screen for a
 * result; RESULT_OK is set once the avatar update succeeds.
 */
package com.syvolio.live.setting.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getFileSize
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.toUploadRequestBody
import com.syvolio.live.base.network.model.UploadImageFileResult
import com.syvolio.live.base.network.model.UploadVideoFileResult
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.base.sensorslog.SensorsLogUpload
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKAlertLayout
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.helper.detectAvatarImage
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.syvolio.live.setting.adapter.GeneratThumbnail
import com.syvolio.live.setting.adapter.VideoFrameAdapter
import com.syvolio.live.setting.view.SlideVideoLayout
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoFrameRetriever
import com.meicam.sdk.NvsVideoResolution

import java.io.File

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_feed_publish_select_cover.*

class VideoCoverSelectActivity : FKBaseActivity(), GeneratThumbnail {

    // Stays 0 in this code and is passed to the slide layout as both the start and the initial
    // position.
    private var coverStart = 0

    private var streamingContext: NvsStreamingContext? = null
    private var timeline: NvsTimeline? = null

    // Timeline length, set in initPlayer; it caps the grab time on save and is the time of the
    // last thumbnail.
    private var duration = 0

    // Last progress from the slide layout, at one thousandth of timeline scale; it stays 0 until
    // the user drags, so saving then grabs the first frame.
    private var seekPosition: Int = 0

    private var frameAdapter: VideoFrameAdapter? = null

    // Read lazily from the extras written by start.
    private val mediaContent: VideoContentModel? by lazy {
        intent.getModel(VideoContentModel::class.java)
    }

    // Null when start got no avatar model; then the id to delete and the tracking fields are null
    // too.
    private val changeAvatarModel: ChangeAvatarModel? by lazy {
        intent.getModel(ChangeAvatarModel::class.java)
    }

    private fun bindEvent() {
        backButton.onSingleClick {
            finish()
        }
        // Does nothing when initPlayer returned early, since timeline is then null, or when the
        // cache file cannot be created.
        saveButton.onSingleClick {
            timeline?.let {
                val coverFile = FileExtension.createCacheFile(this, "${System.currentTimeMillis()}.jpg")
                coverFile?.let { f ->
                    val bitmap = streamingContext?.grabImageFromTimeline(it, min(seekPosition * 1000L, duration - 1L), null)
                    bitmap?.compressAndToFile(f, 70)
                    mediaContent?.let { media ->
                        uploadVideoAndChangeAvatar(media, f.absolutePath)
                    }
                }
            }
        }
    }

    private fun initPlayer() {
        // Stops before any setup, so timeline stays null and the save button does nothing.
        if (mediaContent == null) {
            return
        }
        streamingContext = NvsStreamingContext.getInstance()
        videoLiveWindow.fillMode = NvsLiveWindow.FILLMODE_PRESERVEASPECTCROP
        // 调整 videoLiveWindow 的宽高，使之保持视频比例
        mediaContent?.let {
            // Wide or square videos get full screen width and a matching height: a 1080 px screen
            // and a 1920x1080 video give 1080*1080/1920 = 607 px. Portrait videos get their width
            // from the screen height minus the 254 dp of the other rows.
            if (it.width >= it.height) {
                videoLiveWindow.layoutParams.height = getScreenWidth() * it.height / it.width
            } else {
                videoLiveWindow.layoutParams.width = (getScreenHeight() - (dpToPx(56)) - (dpToPx(62)) - (dpToPx(68)) - (dpToPx(68))) * it.width / it.height
            }
        }
        selectorCoverRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter asks this activity for frames through getFrameAt.
        frameAdapter = VideoFrameAdapter(dpToPx(20), dpToPx(20), this@VideoCoverSelectActivity)
        selectorCoverRecyclerView.adapter = frameAdapter

        // 创建TimeLine对象
        val videoRes = NvsVideoResolution()
        videoRes.imageWidth = mediaContent?.width ?: 0
        videoRes.imageHeight = mediaContent?.height ?: 0
        // Square pixels, 25 fps, 44100 Hz stereo.
        videoRes.imagePAR = NvsRational(1, 1)
        val videoFps = NvsRational(25, 1)
        val audioRes = NvsAudioResolution()
        audioRes.sampleRate = 44100
        audioRes.channelCount = 2
        timeline = streamingContext?.createTimeline(videoRes, videoFps, audioRes)

        // Set after the crop mode above, so fit is the mode in effect.
        videoLiveWindow.fillMode = NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT
        streamingContext?.connectTimelineWithLiveWindow(timeline, videoLiveWindow)

        // mediaContent cannot be null here because of the early return above.
        timeline?.appendVideoTrack()?.appendClip(mediaContent!!.uploadVideo.localPath)
        coverStart = 0
        // Read after the clip is added, so it holds the clip's length.
        duration = timeline?.duration?.toInt() ?: 0
        // Shows the first frame before the user moves anything.
        streamingContext?.seekTimeline(timeline, 0, 1, 0)
        setupSlideVideoLayout()
    }

    private fun setupSlideVideoLayout() {
        slideVideoLayout.show()
        slideVideoLayout.setCallback(object : SlideVideoLayout.SlideVideoMediaCallback {
            override fun onPrepared2() {}

            // Multiplying by 1000 brings the progress back to timeline scale; the same value is
            // used when saving.
            override fun seekTo(progress: Int) {
                seekPosition = progress
                streamingContext?.seekTimeline(timeline, seekPosition * 1000L, 1, 0)
            }
        })

        mediaContent?.let {
            // Duration is divided by 1000 to match the scale the callback reports.
            slideVideoLayout.setVideoSource(it.uploadVideo.localPath, it.width, it.height, coverStart, (duration / 1000L).toInt(), coverStart)
        }
        // Posted so thumbnails load after the slide layout has been shown.
        slideVideoLayout.post {
            loadThumbnails(mediaContent?.uploadVideo?.localPath!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_publish_select_cover)
        initPlayer()
        bindEvent()
        setFinishTransition(R.anim.anim_activity_nothing, R.anim.anim_activity_top_to_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The track and timeline are released, and the field is nulled so a late save click finds
        // no timeline.
        timeline?.removeVideoTrack(0)
        streamingContext?.removeTimeline(timeline)
        timeline = null
        // Checks first so the retriever isn't created only to be released.
        if (imageRetrieverLazy.isInitialized()) {
            imageRetriever?.release()
        }
    }

    // Created on the first getFrameAt call from the adapter.
    private val imageRetrieverLazy = lazy<NvsVideoFrameRetriever?> {
        streamingContext?.createVideoFrameRetriever(mediaContent?.uploadVideo?.localPath)
    }
    private val imageRetriever: NvsVideoFrameRetriever? by imageRetrieverLazy

    private fun loadThumbnails(
        videoPath: String
    ) {
        // With a 1080 px screen and 45 dp at 3x density (135 px), this gives 8 thumbnails, each a
        // duration/8 stride apart.
        val thumbnailCount =
            (getScreenWidth() / dpToPx(45))
        val stride: Long = (timeline?.duration ?: 0) / thumbnailCount
        for (i in 0 until thumbnailCount) {
            val timestamp = i * stride
            // The last slot uses duration - 1 rather than 7 strides, so the strip ends at the
            // final frame.
            if (i == thumbnailCount - 1) {
                frameAdapter?.addItem((duration - 1).toFloat())
            } else {
                frameAdapter?.addItem((timestamp).toFloat())
            }
        }
        frameAdapter?.notifyDataSetChanged()
    }

    override fun getFrameAt(timestamp: Long): Bitmap? {
        // Frames are fetched 150 px high.
        return imageRetriever?.getFrameAtTimeWithCustomVideoFrameHeight(timestamp, 150)
    }

    private fun changeAvatar(videoId: String, imageId: String) {
        // Builds the avatar id list with imageId in place of the id to delete; null if there is no
        // current user.
        val avatarImageIds = LocalStore.currentUser.get()?.getAvatarImageIdsByReset(changeAvatarModel?.deleteAvatarId, imageId)

        NetworkClient.userService.updateAvatar(avatarImageIds, videoId, imageId)
                .handle(this, {
                    // On success the user info is marked changed and the screen finishes with
                    // RESULT_OK before the upload is tracked.
                    LocalStore.setUserInfoChanged(true)
                    FKToastView.showToast(R.string.upload_success)
                    setResult(Activity.RESULT_OK)
                    finish()

                    SensorsLogUpload.trackAvatarUpload(SensorsLogUpload.UploadMethod.Upload, SensorsLogUpload.AvatarType.Video,
                            changeAvatarModel?.changeAvatarPosition, changeAvatarModel?.changeAvatarSource)
                }, {
                    // Failure only dismisses the progress dialog shown by
                    // uploadVideoAndChangeAvatar.
                    FKAlertLayout.dismiss(window)
                    false
                })
    }

    private fun uploadVideoAndChangeAvatar(
        content: VideoContentModel,
        coverImagePath: String
    ) {
        // Returns before the progress dialog is shown if the video has no local path.
        val videoPath = content.uploadVideo.localPath ?: return

        FKAlertLayout.create(window)
                .setContent(R.string.upload_video_is_long_time)
                .show()

        val videoFile = File(videoPath)
        // Worked out before the upload so both the success report and the failure report can use
        // it.
        val fileFormat = FileExtension.getFileFormat(this, videoPath, false)

        NetworkClient.uploadService.uploadVideo(videoFile.toUploadRequestBody(), 720, 720)
                .handle(this, { result: UploadVideoFileResult ->
                    SensorsLogFeed.reportUploadFiles("头像", "视频", fileFormat, content.width, content.height,
                            content.filter, null, null, videoFile.getFileSize(), true, null)
                    // The cover upload starts only after the video upload succeeds, and it reuses
                    // the returned video id.
                    uploadCoverImage(result.video.videoId, coverImagePath)
                }, { throwable: Throwable ->
                    FKAlertLayout.dismiss(window)
                    SensorsLogFeed.reportUploadFiles("头像", "视频", fileFormat, content.width, content.height,
                            content.filter, null, null, videoFile.getFileSize(), false, ResultErrorHandler.instance.errorCodeOf(throwable))
                    false
                })
    }

    private fun uploadCoverImage(videoId: String, imagePath: String) {
        // The image check's result decides whether the upload asks for blurring.
        val imageFile = File(imagePath)
        // 先检测封面图片，再按检测结果上传
        detectAvatarImage(this, imageFile.path) { needBlur: Boolean ->
            NetworkClient.uploadService
                .uploadImage(
                    imageFile.toUploadRequestBody(),
                    needBlur
                )
                .handle(
                    this,
                    { uploadImageFileResult: UploadImageFileResult ->
                        changeAvatar(
                            videoId,
                            uploadImageFileResult.image.imageId
                        )
                    },
                    {
                        // Dismisses the same dialog on a failed image upload.
                        FKAlertLayout.dismiss(this@VideoCoverSelectActivity.window)
                        false
                    }
                )
        }
    }

    companion object {

        /**
         * Puts the content and the optional avatar model in the intent; the result comes back to
         * the caller under requestCode. The bottom-to-top entry is reversed by the finish
         * transition set in onCreate.
         */
        fun start(
            activity: Activity,
            content: VideoContentModel,
            requestCode: Int,
            avatarModel: ChangeAvatarModel?
        ) {
            val intent = Intent(activity, VideoCoverSelectActivity::class.java)
            intent.putModel(content)
            avatarModel?.let {
                intent.putModel(it)
            }
            activity.startActivityForResult(intent, requestCode)
            FKBaseActivity.setActivityTransition(activity, R.anim.anim_activity_bottom_to_top, R.anim.anim_activity_nothing)
        }
    }
}
