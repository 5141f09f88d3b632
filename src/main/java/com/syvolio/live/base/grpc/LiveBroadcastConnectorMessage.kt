/*
 * Pairs a live broadcast model with a non-null live show id string.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LiveBroadcastModel

data class LiveBroadcastConnectorMessage(
    val entity: LiveBroadcastModel,
    val liveShowId: String
)
