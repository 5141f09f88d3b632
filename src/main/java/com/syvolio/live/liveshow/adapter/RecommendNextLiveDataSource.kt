/*
 * Contract for loading the next recommended lives for the given user ids after lastId, which may
 * be null. The outcome comes back through the success or error callback, not as a return value.
 */
package com.syvolio.live.liveshow.adapter

import com.syvolio.live.liveshow.model.LiveShowNextListResult

interface RecommendNextLiveDataSource {
    fun requestNextLives(
        userIds: List<String>,
        lastId: String?,
        onSuccess: (LiveShowNextListResult) -> Unit,
        onError: () -> Unit
    )
}
