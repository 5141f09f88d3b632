package com.syvolio.live.liveshow.model

import com.syvolio.live.feed.model.FeedModel

/**
 * The trend feed's first page zipped with the recommended lives; either may be missing when its
 * request failed.
 */
data class RecommendLiveAndFeedModel(
    val recommendLive: FeedTopLiveModel?,
    val feedList: List<FeedModel>?,
    val nextCursorId: String?
)
