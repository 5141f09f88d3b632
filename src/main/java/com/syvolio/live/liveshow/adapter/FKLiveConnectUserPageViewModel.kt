package com.syvolio.live.liveshow.adapter

/** One page of the anchor's connect user picker: up to 8 viewers asking to connect. */
data class FKLiveConnectUserPageViewModel(
    val connectUsers: List<FKLiveRequestViewModel>
)
