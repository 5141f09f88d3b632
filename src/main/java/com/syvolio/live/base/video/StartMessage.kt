/*
 * Queued step that starts playback on the current MediaPlayer.
 */
package com.syvolio.live.base.video

class StartMessage : Message {
    override fun action(player: VideoPlayer?) {
        player?.startVideo()
    }
}
