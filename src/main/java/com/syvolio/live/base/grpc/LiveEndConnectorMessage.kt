/*
 * Wraps a single end message as the only payload of this message.
 */
package com.syvolio.live.base.grpc

data class LiveEndConnectorMessage(
    val entity: EndMessage
)
