package com.syvolio.live.base.grpc

import java.util.concurrent.atomic.AtomicLong

/** Numbers the messages sent on the connector, from 1 up. */
class FKGRPCMessageIdCounter {
    private val lastId = AtomicLong()

    fun next(): Long = lastId.incrementAndGet()
}
