/*
 * Pairs a pk start model with a non-null live show id string.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LivePkStartModel

data class LivePkChatConnectorMessage(
    val entity: LivePkStartModel,
    val liveShowId: String
)
