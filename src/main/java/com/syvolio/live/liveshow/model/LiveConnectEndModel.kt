/*
 * Carries one nullable accompanyLiveShowId, so readers must handle null.
 */
package com.syvolio.live.liveshow.model

data class LiveConnectEndModel(
    val accompanyLiveShowId: String?
)
