/*
 * Shows a rounded video card: an image cover with a play control, which on tap starts muted
 * playback in videoView and hides the cover once the player reports it is prepared. bindData wires
 * the listeners and the tap handler, so it must run before playback can start; when the texture is
 * destroyed the card returns to its cover and playback stops.
 */
package com.syvolio.live.base.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel
import com.syvolio.live.base.view.RoundedFrameLayout
import kotlinx.android.synthetic.main.layout_app_video_layout.view.*

class AppVideoLayout : RoundedFrameLayout {

    var videoModel: VideoModel? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    private fun initView() {
        // Attaches the inflated layout to this view, so the synthetic view fields used below exist
        // once any constructor has run.
        inflate(R.layout.layout_app_video_layout, true)
    }

    private fun showCover() {
        coverLayout.visibility = View.VISIBLE
        playLayout.visibility = View.VISIBLE
        progressView.visibility = View.INVISIBLE
        stopPlayback()
    }

    private fun startPlayback() {
        videoView.startVideo(videoModel?.url)
        videoView.getNewVideoPlayer().muteVideo()

        // The cover stays up while the video loads and only the prepared callback hides it, so the
        // cover, not a blank surface, shows during loading.
        coverLayout.visibility = View.VISIBLE
        playLayout.visibility = View.INVISIBLE
        progressView.visibility = View.VISIBLE
    }

    private fun stopPlayback() {
        videoView.stopPlayback()
    }

    fun bindData(videoModel: VideoModel?, imageModel: ImageModel?) {
        // Either model missing leaves the view and any earlier listeners unchanged.
        if (imageModel == null || videoModel == null) {
            return
        }

        this.videoModel = videoModel
        videoView.videoPlayerListener = object : VideoPlayerListener() {
            override fun onPreparedMain() {
                super.onPreparedMain()
                coverLayout.visibility = View.INVISIBLE
            }
        }
        videoView.videoViewListener = object : VideoView.VideoViewListenerAdapter() {
            override fun onSurfaceTextureDestroyed2(texture: SurfaceTexture?) {
                showCover()
            }

            override fun onSurfaceTextureAvailable2(texture: SurfaceTexture?, width: Int, height: Int) {
                super.onSurfaceTextureAvailable2(texture, width, height)
                // The crop ratio is height over width of the cover image, e.g. 1920 high by 1080
                // wide gives 1.78, so video and cover share one aspect.
                videoView.setCenterCrop(imageModel.height.toFloat() / imageModel.width.toFloat())
            }
        }

        headerImageView.loadImage(imageModel)
        playLayout.onSingleClick {
            startPlayback()
        }
    }
}
