/*
 * Both fields are nullable; waitingToConnectCount is 0 when a constructor call leaves it out.
 */
package com.syvolio.live.liveshow.model

data class LiveConnectAcceptResult(
    val liveShow: LiveShowModel?,
    val waitingToConnectCount: Int? = 0
)
