/*
 * Queued step that stops the MediaPlayer only if it is playing.
 */
package com.syvolio.live.base.video

class StopMessage : Message {
    override fun action(player: VideoPlayer?) {
        player?.stopVideo()
    }
}
