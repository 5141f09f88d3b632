/*
 * Runs a MediaPlayer on its own HandlerThread. Play and control calls become Message objects
 * queued on VideoThreadHandler, which runs them one by one in send order on that thread; methods
 * that call assertInPlayerThread are meant to be reached only that way. The thread and handler are
 * created lazily by prepareThread, so muteVideo, setLooping, queuePause and queueStart do nothing
 * until a play call or stopAndRelease has run it once.
 */
package com.syvolio.live.base.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.lang.ref.WeakReference

class VideoPlayer(name: String?) : HandlerThread(name) {

    /**
     * Null until prepareThread runs; every send uses a safe call, so messages sent before that are
     * dropped, not deferred.
     */
    private var threadHandler: VideoThreadHandler? = null
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null
    var listener: VideoPlayerListener? = null

    private fun prepareThread() {
        // Starting a thread twice throws, so a live thread is reused with its existing handler.
        if (isAlive) { return }
        start()
        // 使用 HandlerThread 的 Looper 创建 handler
        threadHandler = VideoThreadHandler(this, looper)
    }

    fun initPlayer() {
        Log.d("VideoPlayer", "initPlayer")
        assertInPlayerThread()

        // An existing player is kept, so playTexture after a play call only swaps the surface; the
        // listener attached below is the one current at creation.
        if(mediaPlayer != null) { return }

        mediaPlayer = MediaPlayer()

        // surface may still be null here; notifyTextureAvailable attaches one later.
        mediaPlayer?.setSurface(surface)
        mediaPlayer?.setOnPreparedListener(listener)
        mediaPlayer?.setOnCompletionListener(listener)
    }

    fun isPlaying() = mediaPlayer?.isPlaying

    fun muteVideo() {
        val message = android.os.Message.obtain()

        message.obj = object : Message {
            override fun action(player: VideoPlayer?) {
                player?.mediaPlayer?.setVolume(0f, 0f)
            }
        }
        threadHandler?.sendMessage(message)
    }

    fun pauseVideo() {
        Log.d("VideoPlayer", "pauseVideo")
        mediaPlayer?.pause()
    }

    @Throws(IOException::class)
    fun prepareVideo() {
        Log.d("VideoPlayer", "prepareVideo")
        assertInPlayerThread()
        mediaPlayer?.prepare()
    }

    /**
     * Stop, release and the surface release are all queued on the player thread.
     */
    fun releaseSurface() {
        stopAndRelease()

        val message = android.os.Message.obtain()

        message.obj = object : Message {
            override fun action(player: VideoPlayer?) {
                // Runs after the queued Stop and Release, so the MediaPlayer is gone before its
                // surface is released.
                player?.surface?.release()
                player?.surface = null
            }
        }
        threadHandler?.sendMessage(message)
    }

    fun releaseVideo() {
        Log.d("VideoPlayer", "releaseVideo")
        assertInPlayerThread()

        // Output is detached before release; stop is called only while playing, since stop in some
        // MediaPlayer states throws.
        mediaPlayer?.setDisplay(null)
        mediaPlayer?.setSurface(null)

        if(mediaPlayer?.isPlaying == true) { mediaPlayer?.stop() }

        mediaPlayer?.release()
        // Clearing the field lets the next InitPlayerMessage build a fresh player.
        mediaPlayer = null
    }

    fun resetVideo() {
        Log.d("VideoPlayer", "resetVideo")
        assertInPlayerThread()
        mediaPlayer?.reset()
    }

    fun startVideo() {
        Log.d("VideoPlayer", "startVideo")
        mediaPlayer?.start()
    }

    /** Queued, so the pause reaches the player that the messages sent before it leave. */
    fun queuePause() {
        threadHandler?.sendMessages(listOf(PauseMessage()))
    }

    /** Queued like queuePause. */
    fun queueStart() {
        threadHandler?.sendMessages(listOf(StartMessage()))
    }

    fun stopAndRelease() {
        prepareThread()
        threadHandler?.sendMessages(listOf(StopMessage(), ReleaseMessage()))
    }

    fun stopVideo() {
        Log.d("VideoPlayer", "stopVideo")
        assertInPlayerThread()
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
    }

     fun setPlayerListener(listener: VideoPlayerListener?) {
        this.listener = listener
    }

    fun playUri(context: Context?, uri: Uri?) {
        if (uri == null || context == null) {
            return
        }
        prepareThread()
        // Order matters: the old player is stopped and released, a new one is created with the
        // current surface, given the source, prepared synchronously, then started. If a step
        // throws, handleMessage only logs it and the later steps still run, e.g. a failing
        // setDataSource is followed by prepare and start on a player with no source.
        threadHandler?.sendMessages(listOf(
            StopMessage(),
            ReleaseMessage(),
            InitPlayerMessage(),
            SetDataResourceMessage(WeakReference(context), uri, null),
            PrepareMessage(),
            StartMessage()))
    }

    fun playTexture(texture: SurfaceTexture?) {
        if (texture == null) {
            return
        }
        prepareThread()
        // Creates the player if none exists, so the next message has one to give the surface to.
        threadHandler?.sendMessages(listOf(
            InitPlayerMessage(),
            NotifyTextureAvailableMessage(texture)))
    }

    fun playPath(path: String?) {
        if (path == null) {
            return
        }
        prepareThread()
        threadHandler?.sendMessages(listOf(
            StopMessage(),
            ReleaseMessage(),
            InitPlayerMessage(),
            SetDataResourceMessage(null, null, path),
            PrepareMessage(),
            StartMessage()))
    }

    /** Queued like muteVideo, so it reaches the player that the messages sent before it create. */
    fun setLooping(loop: Boolean) {
        val message = android.os.Message.obtain()

        message.obj = object : Message {
            override fun action(player: VideoPlayer?) {
                player?.mediaPlayer?.isLooping = loop
            }
        }
        threadHandler?.sendMessage(message)
    }

    @SuppressLint("Recycle")
    fun notifyTextureAvailable(surfaceTexture: SurfaceTexture?) {
        assertInPlayerThread()

        Log.d("VideoPlayer", "notifyTextureAvailable")
        if (surfaceTexture == null) { return }

        // The previous Surface is released before wrapping the new texture; the new one is kept in
        // the field and released later, hence the suppressed Recycle lint.
        surface?.release()
        surface = Surface(surfaceTexture)
        mediaPlayer?.setSurface(surface)
    }

    @Throws(IOException::class)
    fun setDataSource(context: Context?, uri: Uri?, urlOrPath: String?) {
        Log.d("VideoPlayer", "setDataSource")
        assertInPlayerThread()

        // A Uri needs its Context; if the weakly held Context was collected and no path was given,
        // no source is set.
        if (context != null && uri != null) {
            mediaPlayer?.setDataSource(context, uri)
        } else if (urlOrPath != null) {
            mediaPlayer?.setDataSource(urlOrPath)
        }
    }

    private fun assertInPlayerThread() {
        // Compares with the current thread's looper, so direct calls from another thread fail
        // before touching MediaPlayer.
        if (Looper.myLooper() != looper) {
            throw RuntimeException("must be in VideoPlayer thread ")
        }
    }

    class VideoThreadHandler(videoPlayerManager: VideoPlayer, looper: Looper) : Handler(looper) {

        /**
         * Weak, so queued messages do not keep the player alive; once it is collected, actions
         * receive null and do nothing.
         */
        private var playerRef: WeakReference<VideoPlayer>? = WeakReference(videoPlayerManager)

        fun sendMessages(messages: List<Message>) {
            for(msg in messages) {
                val message = android.os.Message.obtain()
                message.obj = msg
                sendMessage(message)
            }
        }

        override fun handleMessage(msg: android.os.Message) {
            val obj = msg.obj

            if (obj is Message) {
                // Exceptions are caught per message so one failing step does not stop the queue.
                try {
                    obj.action(playerRef?.get())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
