/*
 * Holds an immutable list of live show models as one value.
 */
package com.syvolio.live.feed.model

import com.syvolio.live.liveshow.model.LiveShowModel

data class FeedTopLiveListViewModel(val liveList: List<LiveShowModel>)
