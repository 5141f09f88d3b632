/*
 * Queued step that prepares the player synchronously; IOException propagates to the handler.
 */
package com.syvolio.live.base.video

import java.io.IOException

class PrepareMessage : Message {
    @Throws(IOException::class)
    override fun action(player: VideoPlayer?) {
        player?.prepareVideo()
    }
}
