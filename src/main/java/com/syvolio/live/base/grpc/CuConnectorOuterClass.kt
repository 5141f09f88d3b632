package com.syvolio.live.base.grpc

/** The connector protocol's definitions. */
class CuConnectorOuterClass {

    /** The types of the messages sent on the connector. */
    enum class MessageType {
        Heartbeat
    }
}
