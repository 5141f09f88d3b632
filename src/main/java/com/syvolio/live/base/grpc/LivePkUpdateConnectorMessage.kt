/*
 * Immutable holder pairing a LivePkUpdateModel with a liveShowId string; equality compares both
 * fields.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LivePkUpdateModel

data class LivePkUpdateConnectorMessage(
    val entity: LivePkUpdateModel,
    val liveShowId: String
)
