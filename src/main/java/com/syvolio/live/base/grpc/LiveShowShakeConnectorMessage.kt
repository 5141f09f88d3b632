/*
 * Pairs a liveShowId with a LiveShowShakeMessageModel; as a data class it gets value equality and
 * copy.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LiveShowShakeMessageModel

data class LiveShowShakeConnectorMessage(
    val liveShowId: String,
    val entity: LiveShowShakeMessageModel
)
