/*
 * Carries the number of users waiting to connect, defaulting to zero.
 */
package com.syvolio.live.liveshow.model

data class NewLiveConnectRequestModel(
    val waitingToConnectCount: Int = 0
)
