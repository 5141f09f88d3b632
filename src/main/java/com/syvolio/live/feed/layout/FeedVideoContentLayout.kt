package com.syvolio.live.feed.layout

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel
import com.syvolio.live.base.video.VideoPlayerListener
import kotlinx.android.synthetic.main.layout_feed_video_content.view.*

/**
 * A video post's media in the feed: the cover with a play mark until the video plays, then the
 * video itself, looping. FeedVideoPlayHelper reads [videoPlayState] to pick which holder plays.
 */
class FeedVideoContentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var video: VideoModel? = null

    /** The video already handed to the player, so a later play resumes instead of restarting. */
    private var startedUrl: String? = null

    /** True while this layout's video plays, false when it is paused or not started yet. */
    var videoPlayState: Boolean = false
        private set

    init {
        inflate(R.layout.layout_feed_video_content, true)
        feedVideoView.videoPlayerListener = object : VideoPlayerListener() {
            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                // The player loops; a completion only comes when looping failed, so show the cover.
                post { pause() }
            }
        }
    }

    /** Shows the cover of video; a playing video of an earlier binding stops. */
    fun setVideo(video: VideoModel?, cover: ImageModel?) {
        if (this.video?.videoId != video?.videoId) {
            pause()
            startedUrl = null
        }
        this.video = video
        feedVideoCoverImageView.loadImage(cover)
        showCover(!videoPlayState)
    }

    /** Starts the bound video (or resumes it); nothing happens for a post without a video url. */
    fun play() {
        val url = video?.url?.takeIf { it.isNotEmpty() } ?: return
        if (startedUrl == url) {
            feedVideoView.resumePlayback()
        } else {
            startedUrl = url
            feedVideoView.startVideo(url)
            feedVideoView.setIsLoop(true)
        }
        videoPlayState = true
        showCover(false)
    }

    fun pause() {
        if (!videoPlayState) return
        feedVideoView.pausePlayback()
        videoPlayState = false
        showCover(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // VideoView drops its player on detach, so the next play starts the video afresh.
        startedUrl = null
        videoPlayState = false
        showCover(true)
    }

    private fun showCover(show: Boolean) {
        feedVideoCoverImageView.visibility = if (show) View.VISIBLE else View.GONE
        feedVideoPlayImageView.visibility = if (show) View.VISIBLE else View.GONE
    }
}
