/*
 * Wraps a string-to-string map; two instances are equal when their maps hold the same entries.
 */
package com.syvolio.live.base.grpc

data class NotifyConnectorMessage(
    val entity: Map<String, String>
)
