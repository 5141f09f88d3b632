/*
 * Immutable holder pairing a LivePkStartModel with a liveShowId string; equality compares both
 * fields.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LivePkStartModel

data class LivePkStartConnectorMessage(
    val entity: LivePkStartModel,
    val liveShowId: String
)
