/*
 * Queued step that resets the current MediaPlayer to its idle state.
 */
package com.syvolio.live.base.video

class ResetMessage : Message {
    override fun action(player: VideoPlayer?) {
        player?.resetVideo()
    }
}
