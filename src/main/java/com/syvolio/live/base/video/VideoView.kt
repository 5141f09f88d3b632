/*
 * A TextureView that plays video through a single VideoPlayer, created on first need and handed
 * the SurfaceTexture once the view's surface becomes available. Surface lifecycle callbacks are
 * passed on to an optional VideoViewListenerAdapter. The pause, resume, stop, loop and isPlaying
 * members go to the current player and do nothing, or return null, when there is none. Detaching
 * releases the surface, quits the player and drops it, so the next surface or startVideo builds a
 * new one. Two methods rescale the view's transform matrix from its current size to a
 * height-over-width ratio.
 */
package com.syvolio.live.base.video

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

class VideoView : TextureView {

    constructor(context: Context?) : super(context) {
        initSurfaceTextureListener()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initSurfaceTextureListener()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initSurfaceTextureListener()
    }

    /**
     * Null until getNewVideoPlayer runs, and null again after detach.
     */
    var videoPlayer: VideoPlayer? = null
    /**
     * Given to the player only when getNewVideoPlayer builds one, so setting it after a player
     * exists does not reach that player.
     */
    var videoPlayerListener: VideoPlayerListener? = null
    var videoViewListener: VideoViewListenerAdapter? = null

    private fun initSurfaceTextureListener() {
        surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
                Log.d("VideoView", "onSurfaceTextureAvailable")
                // The surface goes to the same instance startVideo uses, so a path or uri and the
                // surface end up on one player whichever comes first.
                getNewVideoPlayer().playTexture(surfaceTexture)

                if (videoViewListener != null) {
                    videoViewListener?.onSurfaceTextureAvailable2(surfaceTexture, width, height)
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
                Log.d("VideoView", "onSurfaceTextureSizeChanged")
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
                Log.d("VideoView", "onSurfaceTextureDestroyed")
                if (videoViewListener != null) {
                    videoViewListener?.onSurfaceTextureDestroyed2(surfaceTexture)
                }

                // Returning true lets TextureView release the SurfaceTexture itself.
                return true
            }


            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {

                if (videoViewListener != null) {
                    videoViewListener?.onSurfaceTextureUpdated2()
                }
            }
        }
    }

    /**
     * Null rather than false when no player exists.
     */
    val isPlaying: Boolean?
        get() {
            return videoPlayer?.isPlaying()
        }

    fun pausePlayback() {
        Log.d("VideoView", "stopVideo")
        videoPlayer?.queuePause()
    }

    fun resumePlayback() {
        Log.d("VideoView", "stopVideo")
        videoPlayer?.queueStart()
    }

    fun stopPlayback() {
        Log.d("VideoView", "stopVideo")
        videoPlayer?.stopAndRelease()
    }

    /**
     * Returns the current player if there is one; otherwise it builds one tagged with the class's
     * simple name and attaches videoPlayerListener.
     */
    fun getNewVideoPlayer(): VideoPlayer {
        if (videoPlayer != null) {
            Log.d("VideoView", "getNewVideoPlayer" + "  != null")
            return videoPlayer!!
        }

        Log.d("VideoView", "getNewVideoPlayer" + " == null")
        videoPlayer = VideoPlayer(VideoView::class.java.simpleName)
        videoPlayer?.setPlayerListener(videoPlayerListener)
        return videoPlayer!!
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("VideoView", "onDetachedFromWindow")

        // Surface is released before the thread quits, and the reference is then cleared so a
        // reattached view starts with a fresh player.
        videoPlayer?.releaseSurface()
        videoPlayer?.quitSafely()

        videoPlayer = null
    }

    /**
     * Does nothing when no player exists yet, so call it after startVideo or after the surface is
     * available.
     */
    fun setIsLoop(loop: Boolean) {
        videoPlayer?.setLooping(loop)
    }

    /**
     * ratio is height over width. It reads the current size, so call it after layout. Width keeps
     * scale 1 and only height changes: a 1000x500 view with ratio 0.4 gives newHeight 400, y scale
     * 0.8 and yoff 50, centring the picture with bands above and below.
     */
    fun setAspectRatio(ratio: Float) {

        val viewWidth = width
        val viewHeight = height
        var newWidth = viewWidth
        var newHeight = viewHeight
        if (viewHeight.toFloat() / viewWidth.toFloat() != ratio) {
            newHeight = (ratio * viewWidth.toFloat()).toInt()
        }
        val xoff = (viewWidth - newWidth) / 2
        val yoff = (viewHeight - newHeight) / 2
        val txform = Matrix()
        this.getTransform(txform)
        txform.setScale(viewWidth.toFloat() / viewWidth.toFloat(), newHeight.toFloat() / viewHeight.toFloat())
        txform.postTranslate(xoff.toFloat(), yoff.toFloat())
        this.setTransform(txform)
    }

    /**
     * Grows one side past the view so the content fills it and stays centred. With a 1000x500 view
     * (0.5) and ratio 0.5625, 0.5 is below the ratio, so newHeight is 562, y scale is 1.124 and
     * yoff is -31, which trims the top and bottom. A taller view widens the content instead, and
     * equal ratios leave scale 1.
     */
    fun setCenterCrop(ratio: Float) {
        val viewWidth = width
        val viewHeight = height
        var newWidth = viewWidth
        var newHeight = viewHeight
        if (viewHeight.toFloat() / viewWidth.toFloat() > ratio) {
            newWidth = (viewHeight.toFloat() / ratio).toInt()
        } else if (viewHeight.toFloat() / viewWidth.toFloat() < ratio) {
            newHeight = (ratio * viewWidth.toFloat()).toInt()
        }
        val xoff = (viewWidth - newWidth) / 2
        val yoff = (viewHeight - newHeight) / 2
        val txform = Matrix()
        this.getTransform(txform)
        txform.setScale(newWidth.toFloat() / viewWidth.toFloat(), newHeight.toFloat() / viewHeight.toFloat())
        txform.postTranslate(xoff.toFloat(), yoff.toFloat())
        this.setTransform(txform)
    }


    fun startVideo(context: Context?, uri: Uri?) {
        Log.d("VideoView", "startVideo uri:$uri")
        getNewVideoPlayer().playUri(context, uri)
    }

    fun startVideo(urlOrPath: String?) {
        Log.d("VideoView", "startVideo urlOrPath:$urlOrPath")

        getNewVideoPlayer().playPath(urlOrPath)
    }

    /**
     * Override only the callbacks needed, since each default does nothing.
     */
    open class VideoViewListenerAdapter {
        open fun onSurfaceTextureAvailable2(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {}
        open fun onSurfaceTextureDestroyed2(surfaceTexture: SurfaceTexture?) {
        }

        open fun onSurfaceTextureUpdated2() {}
    }
}
