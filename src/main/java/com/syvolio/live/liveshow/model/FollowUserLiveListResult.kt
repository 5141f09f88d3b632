/*
 * Groups broadcast, ad and followed-live lists, any of which may be null.
 */
package com.syvolio.live.liveshow.model

data class FollowUserLiveListResult(
    val broadcast: List<BroadcastModel>?,
    val ad: List<AdModel>?,
    val followList: List<LiveShowModel>?
)
