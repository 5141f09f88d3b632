/*
 * Pairs a pk end model with a non-null live show id string.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LivePkEndModel

data class LivePkEndConnectorMessage(
    val entity: LivePkEndModel,
    val liveShowId:String
)
