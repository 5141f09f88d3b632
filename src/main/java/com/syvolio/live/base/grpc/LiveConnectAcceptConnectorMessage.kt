/*
 * Holds a live show model together with a non-null live show id.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LiveShowModel

data class LiveConnectAcceptConnectorMessage(
    val entity: LiveShowModel,
    val liveShowId: String
)
