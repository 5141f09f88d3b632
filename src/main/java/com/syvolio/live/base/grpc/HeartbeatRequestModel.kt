/*
 * Carries heartbeat data (a timestamp, an optional show id, a viewer flag defaulting to false and
 * an active flag) and names Heartbeat as both request and reply type.
 */
package com.syvolio.live.base.grpc

class HeartbeatRequestModel(
    val timestamp: Long,
    val liveShowId: String? = null,
    val viewer: Boolean? = false,
    val active: Boolean,
) : BaseGrpcRequestModel() {

    override val messageType: CuConnectorOuterClass.MessageType
        get() = CuConnectorOuterClass.MessageType.Heartbeat

    override val messageReplyType: CuConnectorOuterClass.MessageType
        get() = CuConnectorOuterClass.MessageType.Heartbeat
}
