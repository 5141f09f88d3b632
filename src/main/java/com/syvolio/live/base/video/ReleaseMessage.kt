/*
 * Queued step that stops, releases and drops the current MediaPlayer.
 */
package com.syvolio.live.base.video

class ReleaseMessage : Message {
    override fun action(player: VideoPlayer?) {
        player?.releaseVideo()
    }
}
