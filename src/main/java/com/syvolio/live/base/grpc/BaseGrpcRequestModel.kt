package com.syvolio.live.base.grpc

/**
 * A message the app sends on the connector: its type, and the type of the reply that answers it.
 */
abstract class BaseGrpcRequestModel {
    abstract val messageType: CuConnectorOuterClass.MessageType
    abstract val messageReplyType: CuConnectorOuterClass.MessageType
}
