/*
 * hasRequest is false unless the constructor is given true.
 */
package com.syvolio.live.liveshow.model

data class LiveConnectRequestCheckResult(
    val hasRequest: Boolean = false
)
