/*
 * Pairs a broadcast message with its decoration string; neither may be null.
 */
package com.syvolio.live.liveshow.model

data class LiveBroadcastModel(
    val message: String,
    val decoration: String
)
