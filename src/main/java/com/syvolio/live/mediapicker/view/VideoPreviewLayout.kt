/*
 * Shows a video preview inside a rounded frame, with a cover bitmap in headerImageView stacked
 * above videoView. setVideo has to be called first: it stores the source, installs the player and
 * surface listeners, and sets the cover. After that, play either starts or resumes playback. The
 * started flag is shared by play, notifyPlayComplete, stopPlayback and reset, and it decides
 * whether play starts the source fresh or resumes it. On completion, stop or reset, the cover is
 * brought back to the front on the main thread, and a completion also invokes playComplete.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.video.VideoPlayerListener
import com.syvolio.live.base.video.VideoView
import com.syvolio.live.base.view.RoundedFrameLayout
import kotlinx.android.synthetic.main.layout_preview_video_layout.view.*

class VideoPreviewLayout : RoundedFrameLayout {

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()
    }

    // False means the next play call starts the stored source from the beginning, and true means
    // it resumes; stopPlayback and reset set it back to false.
    private var started = false

    private var videoUri: Uri? = null
    private var videoPath: String? = null

    // Called on the main looper after notifyPlayComplete; the default does nothing.
    var playComplete: () -> Unit = {}

    val isPlaying: Boolean?
        get() = videoView.isPlaying

    fun pausePlayback() {
        videoView.pausePlayback()
    }

    fun inflateLayout() {
        inflate(R.layout.layout_preview_video_layout, true)
    }

    fun setVideo(
        videoUri: Uri?,
        videoPath: String?,
        cover: Bitmap?
    ) {
        // Returns without changes when there is no usable source (null uri and a null or empty
        // path) or no cover, so earlier state is kept.
        if ((videoUri == null && (videoPath == null || videoPath.isEmpty())) || cover == null) return

        this.videoUri = videoUri
        this.videoPath = videoPath

        videoView.setIsLoop(false)
        videoView.videoPlayerListener = object : VideoPlayerListener() {

            override fun onPreparedMain() {
                super.onPreparedMain()
                // The video surface is raised above the cover 200 ms after preparation, so the
                // cover stays visible until then.
                videoView.postDelayed({
                    videoView.bringToFront()
                }, 200)
            }

            override fun onCompletion(mp: MediaPlayer?) {
                super.onCompletion(mp)

                // Completions with a null player or a position under 10 ms are ignored and do not
                // reach notifyPlayComplete.
                if (mp == null || mp.currentPosition < 10) return

                notifyPlayComplete()
            }
        }

        videoView.videoViewListener = object : VideoView.VideoViewListenerAdapter() {
            // Losing the surface stops the player.
            override fun onSurfaceTextureDestroyed2(surface: SurfaceTexture?) {
                stopVideo()
            }

            override fun onSurfaceTextureAvailable2(surface: SurfaceTexture?, width: Int, height: Int) {
                super.onSurfaceTextureAvailable2(surface, width, height)
                // The ratio is the cover's height over its width; for example, a 1920x1080 cover
                // gives 1080 / 1920 = 0.5625.
                videoView.setAspectRatio(cover.height / cover.width.toFloat())
            }
        }

        headerImageView.setImageBitmap(cover)
    }

    fun notifyPlayComplete() {
        // Flips started, so after a run begun by play it becomes false and the next play starts
        // the source again.
        started = !started

        // View work is posted to the main looper, so it runs on the UI thread whichever thread
        // reports completion.
        Handler(Looper.getMainLooper()).post {
            headerImageView.bringToFront()
            playComplete()
        }
    }

    fun stopPlayback() {
        stopVideo()
        started = false
        Handler(Looper.getMainLooper()).post {
            headerImageView.bringToFront()
        }
    }

    fun reset() {
        stopPlayback()
        started = false
        Handler(Looper.getMainLooper()).post {
            headerImageView.bringToFront()
            // Clearing the cover means setVideo is needed again before a cover shows.
            headerImageView.setImageDrawable(null)
        }
    }

    fun play() {
        try {
            // The first call starts the video, preferring the uri over the path; while started,
            // calls go to resumePlayback. Exceptions are only logged.
            if (!started) {
                started = !started

                if (videoUri != null) {
                    videoView.startVideo(context, videoUri!!)
                } else if (!videoPath.isNullOrEmpty()) {
                    videoView.startVideo(videoPath!!)
                }
            } else {
                videoView.resumePlayback()
            }
        } catch (e: Exception) {
            Log.d("PreviewVideoLayout", "start cause:${e.cause} message: ${e.message}")
        }
    }

    // Stops only the player and leaves started and the cover as they are, unlike stopPlayback.
    fun stopVideo() {
        videoView.stopPlayback()
    }
}
