/*
 * A singleton function object that builds a new FKGRPCMessageIdCounter on every call.
 */
package com.syvolio.live.liveshow.fragment

import com.syvolio.live.base.grpc.FKGRPCMessageIdCounter

object GrpcMessageIdCounterFactory:() -> FKGRPCMessageIdCounter {
    override fun invoke(): FKGRPCMessageIdCounter {
        return FKGRPCMessageIdCounter()
    }
}
