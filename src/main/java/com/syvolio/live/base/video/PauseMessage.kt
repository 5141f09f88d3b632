/*
 * Queued step that pauses the current MediaPlayer, if any.
 */
package com.syvolio.live.base.video

class PauseMessage : Message {
    override fun action(player: VideoPlayer?) {
        player?.pauseVideo()
    }
}
