/*
 * Queued step that creates the MediaPlayer on the player thread if none exists.
 */
package com.syvolio.live.base.video

class InitPlayerMessage : Message {
    override fun action(player: VideoPlayer?) {
        player?.initPlayer()
    }
}
