/*
 * Pairs a hashtag with a nullable feed list and a next cursor id that is null unless given.
 */
package com.syvolio.live.feed.model

import com.syvolio.live.mediapicker.model.HashTag

data class HashTagFeedResult(val hashtag: HashTag, val list: List<FeedModel>?, val nextCursorId: String? = null)
