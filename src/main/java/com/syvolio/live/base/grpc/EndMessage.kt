package com.syvolio.live.base.grpc

/** A live show ended; reason says why (the anchor closed it, or it was stopped). */
data class EndMessage(
    val liveShowId: String,
    val reason: String?
)
