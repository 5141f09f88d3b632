/*
 * A step the VideoThreadHandler runs on the player thread, given the player or null.
 */
package com.syvolio.live.base.video

import java.io.IOException

interface Message {
    @Throws(IOException::class)
    fun action(player: VideoPlayer?)
}
