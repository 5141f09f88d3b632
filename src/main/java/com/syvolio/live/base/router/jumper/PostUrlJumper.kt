/*
 * Resolves a post id from a URI, fetches that post over the network, and opens the first returned
 * post in its detail screen. The id comes from the postId query parameter or, failing that, from
 * the path. The fetch and the screen launch run only when an id is found and a context is present.
 */
package com.syvolio.live.base.router.jumper

import android.content.Context
import android.net.Uri
import com.syvolio.live.AppApplication
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.base.router.IUrlJumper
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.feed.activity.FeedDetailActivity

class PostUrlJumper : IUrlJumper {
    override fun jump(context: Context?, uri: Uri, params: String?) {
        context ?: return

        var postId = uri.getQueryParameter("postId")
        // For example, the path "/abc&shareby=x" loses its slash to become "abc&shareby=x", and
        // the split then yields "abc".
        if (postId.isNullOrEmpty()) {
            // Fall back to the id carried in the path, without any share suffix
            postId = uri.path?.replace("/", "")?.split("&shareby=")?.firstOrNull()
        }

        // The result callback opens a screen only when the returned list has a first element. An
        // empty or null list opens nothing.
        postId?.let {
            NetworkClient.feedService.getPost(it)
                .handleByContext(AppApplication.application.baseContext, { result ->
                    result.list?.firstOrNull()?.let { feedModel ->
                        FeedDetailActivity.start(
                            context,
                            feedModel,
                            false,
                            FeedSensorContext(
                                SensorPosition.FeedDetail,
                                SensorPosition.Unknown,
                                SensorPosition.Unknown,
                                null
                            ),
                            false
                        )
                    }
                }, { false })
        }
    }
}
