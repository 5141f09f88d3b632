/*
 * Holds a live show id and a connect-end model that may be null.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LiveConnectEndModel

data class LiveConnectEndConnectorMessage(
    val liveShowId: String,
    val entity: LiveConnectEndModel?
)
