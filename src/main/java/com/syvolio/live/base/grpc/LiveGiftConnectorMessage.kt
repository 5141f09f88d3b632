package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.adapter.FKLiveGiftMessageViewModel

/**
 * A gift sent in the live show: the sender and the gift, as the room's gift row shows them.
 */
data class LiveGiftConnectorMessage(
    val liveShowId: String,
    val entity: FKLiveGiftMessageViewModel
)
