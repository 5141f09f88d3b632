/*
 * Wraps a single live show model as this message's only payload.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LiveShowModel

data class LiveConnectPushStreamStartMessage(
    val entity: LiveShowModel
)
