/*
 * A started service that plays one looping media source into a Surface built on a shared
 * SurfaceTexture, driven by Start and Stop intents. onStartCommand stores the mute flag, then
 * startPlayer or stopPlayer posts the player change to the main looper. The companion holds the
 * intent keys, the texture, and a process-wide status that becomes Prepared only in the prepared
 * listener.
 */
package com.syvolio.live.match.util

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Surface

class MediaPlayerService: Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Mute is applied before start, so a muted source never plays sound.
     */
    override fun onCreate() {
        mediaPlayer = MediaPlayer()
        mediaPlayer?.apply {
            setOnPreparedListener {
                if (isMute()) {
                    it?.setVolume(0F, 0F)
                }
                it?.start()
                status = MediaPlayerStatus.Prepared
            }
        }
    }

    /**
     * Frees the player and its surface but only drops the reference to the shared texture.
     * Resetting status to Null stops the companion's stopPlayer from sending commands.
     */
    override fun onDestroy() {
        mediaPlayer?.release()
        mediaPlayer = null
        playerSurface?.release()
        playerSurface = null
        sharedSurfaceTexture = null
        status = MediaPlayerStatus.Null
        super.onDestroy()
    }

    private var currentPlayerId: String? = null

    fun setCurrentPlayerId(playerId: String?) {
        this.currentPlayerId = playerId
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.getSerializableExtra(actionKey)
        // A missing extra or a null intent counts as muted. The flag is stored before the action
        // runs, so a later prepared callback reads it.
        val mute = intent?.getBooleanExtra(muteKey, true) ?: true
        this.mute = mute
        if (action == MediaPlayerAction.Start) {
            startPlayer(intent)
        } else if (action == MediaPlayerAction.Stop) {
            stopPlayer(intent)
        }
        // The system does not restart the service after killing it, since playback needs a fresh
        // Start intent carrying a URL.
        return START_NOT_STICKY
    }

    fun startPlayer(intent: Intent?) {
        Handler(Looper.getMainLooper()).post {
            val playerId = intent?.getStringExtra(playerIdKey) ?: getCurrentPlayerId()
            setCurrentPlayerId(playerId)
            try {
                mediaPlayer?.run {
                    stop()
                    reset()
                    setDataSource(intent?.getStringExtra(resourceUrlKey))
                    // Each Start wraps the shared texture in a new Surface. The old Surface is
                    // released only after the player has switched to the new one.
                    val surface = Surface(sharedSurfaceTexture)
                    setSurface(surface)
                    playerSurface?.release()
                    playerSurface = surface
                    isLooping = true
                    prepareAsync()
                }
                // Status stays Null while preparing and becomes Prepared only when prepareAsync
                // completes. A thrown exception also leaves it Null.
                status = MediaPlayerStatus.Null
            } catch (e: Exception) {
                status = MediaPlayerStatus.Null
                e.printStackTrace()
            }
        }
    }

    fun stopPlayer(intent: Intent?) {
        Handler(Looper.getMainLooper()).post {
            // With no PlayerId extra, the id falls back to the current one, so the check passes
            // and playback stops whichever page owns it.
            val playerId = intent?.getStringExtra(playerIdKey) ?: getCurrentPlayerId()
            //如果当前播放器的页面为该页面，则关闭播放器
            if (playerId == getCurrentPlayerId()) {
                mediaPlayer?.run {
                    stop()
                    reset()
                }
            }
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var playerSurface: Surface? = null
    private var mute: Boolean = true


    enum class MediaPlayerStatus {
        Null, Prepared
    }

    enum class MediaPlayerAction {
        Start, Stop
    }

    companion object {
        var resourceUrlKey = "ResourceUrl"
        var playerIdKey = "PlayerId"
        var actionKey = "Action"
        var muteKey = "Mute"

        var status = MediaPlayerStatus.Null

        /**
         * Every Surface the service creates wraps this texture, so it must be set before a Start
         * is sent.
         */
        var sharedSurfaceTexture: SurfaceTexture? = null

        /**
         * Sends the service a Stop command without a PlayerId, so whichever page owns the player
         * has it stopped. Sent only once a player has been prepared, so the service is never
         * started just to stop nothing. Failures to reach the service are printed and ignored.
         */
        fun stopPlayer(context: Context?) {
            if (status != MediaPlayerStatus.Prepared) return
            context?.run {
                Intent(this, MediaPlayerService::class.java).run {
                    putExtra(actionKey, MediaPlayerAction.Stop)
                    try {
                        startService(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Stops the service without checking status. If the service is running, onDestroy then
         * frees the player and resets status.
         */
        fun stopService(context: Context?) {
            context?.run {
                Intent(this, MediaPlayerService::class.java).run {
                    try {
                        stopService(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

    fun getMediaPlayer(): MediaPlayer? {
        return this.mediaPlayer
    }

    fun isMute() = mute
    fun getCurrentPlayerId(): String? {
        return currentPlayerId
    }
}
