/*
 * Pairs a pk icon status model with a non-null live show id.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LivePkIconStatusModel

data class LivePkIconStatusConnectorMessage(
    val entity: LivePkIconStatusModel,
    val liveShowId:String
)
