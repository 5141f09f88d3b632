/*
 * waitingToConnectCount is nullable and is 0 when a constructor call leaves it out.
 */
package com.syvolio.live.liveshow.model

data class LiveConnectRequestResult(
    val waitingToConnectCount: Int? = 0,
)
