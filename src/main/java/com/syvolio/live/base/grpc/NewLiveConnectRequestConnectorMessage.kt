/*
 * Pairs a liveShowId with a NewLiveConnectRequestModel that may be null, so readers must check it.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.NewLiveConnectRequestModel

data class NewLiveConnectRequestConnectorMessage(
    val liveShowId: String,
    val entity: NewLiveConnectRequestModel?
)
