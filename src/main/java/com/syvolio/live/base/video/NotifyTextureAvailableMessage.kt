/*
 * Queued step that hands a SurfaceTexture to the player to wrap as its output surface.
 */
package com.syvolio.live.base.video

import android.graphics.SurfaceTexture

class NotifyTextureAvailableMessage(val surfaceTexture: SurfaceTexture) : Message {
    override fun action(player: VideoPlayer?) {
        player?.notifyTextureAvailable(surfaceTexture)
    }
}
