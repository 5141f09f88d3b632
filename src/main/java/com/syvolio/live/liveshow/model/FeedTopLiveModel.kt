package com.syvolio.live.liveshow.model

/**
 * The lives recommended above the trend feed; an empty list shows no row.
 */
data class FeedTopLiveModel(val list: List<LiveShowModel>?)
