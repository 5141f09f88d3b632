/*
 * Queued step that sets the player's source, preferring the Uri with its weakly held Context and
 * otherwise using urlOrPath.
 */
package com.syvolio.live.base.video

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.lang.ref.WeakReference

class SetDataResourceMessage(
    val context: WeakReference<Context>?,
    val uri: Uri?,
    val urlOrPath: String?
) : Message {
    @Throws(IOException::class)
    override fun action(player: VideoPlayer?) {
        player?.setDataSource(context?.get(), uri, urlOrPath)
    }
}
