/*
 * Immutable holder pairing a LivePkMatchModel with a liveShowId string; equality compares both
 * fields.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LivePkMatchModel

data class LivePkMatchConnectorMessage(
    val entity: LivePkMatchModel,
    val liveShowId: String
)
