package com.syvolio.live.liveshow.view.giftplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A gift player: plays one gift at a time for PLAY_MILLIS, shown only while it plays (its
 * placeholder background stands in for the animation), then calls the gift's done callback.
 * Subclasses decide which keys they can play.
 */
abstract class FKLiveBaseGiftPlayerLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    FKLiveGiftAnimationPlayer {

    /** The key of the gift playing now, null while idle. */
    var playingKey: String? = null
        private set

    private var done: (() -> Unit)? = null

    private val finish = Runnable {
        val callback = done
        stop()
        callback?.invoke()
    }

    init {
        visibility = View.GONE
    }

    abstract fun canPlayThisGift(key: String): Boolean

    fun isPlaying(): Boolean = playingKey != null

    fun playGift(key: String, soundKey: String?, done: () -> Unit) {
        playingKey = key
        this.done = done
        visibility = View.VISIBLE
        postDelayed(finish, PLAY_MILLIS)
    }

    /** Ends the gift playing now without calling its done callback. */
    fun stop() {
        removeCallbacks(finish)
        playingKey = null
        done = null
        visibility = View.GONE
    }

    companion object {
        const val PLAY_MILLIS = 3_000L
    }
}
