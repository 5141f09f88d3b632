/*
 * Maps a notification URI to a notification tab and opens that tab inside the main activity.
 * Without a context it does nothing.
 */
package com.syvolio.live.base.router.jumper

import android.content.Context
import android.net.Uri
import com.syvolio.live.MainActivity
import com.syvolio.live.base.router.IUrlJumper
import com.syvolio.live.notify.fragment.NotifyContainerFragment

class NotifyJumper : IUrlJumper {
    override fun jump(context: Context?, uri: Uri, params: String?) {
        context ?: return

        // Slashes are stripped, so the path "/praise" matches "praise". A null or unmatched path
        // falls through to the Follow tab.
        val type = when (uri.path?.replace("/", "")) {
            "dynamic" -> NotifyContainerFragment.NotifyTabType.Dynamic
            "praise" -> NotifyContainerFragment.NotifyTabType.Praise
            else -> NotifyContainerFragment.NotifyTabType.Follow
        }

        val intent = NotifyContainerFragment.createIntent(context, type)
        MainActivity.startWithIntent(context, intent)
    }

    companion object
}
