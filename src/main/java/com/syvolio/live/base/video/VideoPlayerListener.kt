/*
 * Receives MediaPlayer prepared and completion events; onPrepared reposts to the main looper so
 * subclasses can touch views in onPreparedMain.
 */
package com.syvolio.live.base.video

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

open class VideoPlayerListener : MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    override fun onPrepared(mp: MediaPlayer?) {
        Handler(Looper.getMainLooper()).post { onPreparedMain() }
    }

    open fun onPreparedMain() {

    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {

    }
}
