/*
 * Holds one process-wide, insertion-ordered map from string keys to pager data sources.
 */
package com.syvolio.live.feed.helper

object ProfileFeedListCache {

    val cache: MutableMap<String, FeedListPagerDataSource> = LinkedHashMap()
}
