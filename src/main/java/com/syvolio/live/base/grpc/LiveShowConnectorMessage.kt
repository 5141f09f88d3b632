/*
 * Immutable holder of a liveShowId plus viewerCount and commission strings, either of which may be
 * null.
 */
package com.syvolio.live.base.grpc

data class LiveShowConnectorMessage(
    val liveShowId: String,
    val viewerCount: String?,
    val commission: String?
)
