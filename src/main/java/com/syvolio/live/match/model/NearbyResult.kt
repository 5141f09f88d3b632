package com.syvolio.live.match.model

/**
 * One page of nearby users. nextCursorId is null on the last page; recommendList holds other
 * users the server suggests when nobody is nearby, and may be null.
 */
data class NearbyResult(
    val list: List<NearbyUserModel>? = null,
    val nextCursorId: String? = null,
    val recommendList: List<NearbyUserModel>? = null
)
