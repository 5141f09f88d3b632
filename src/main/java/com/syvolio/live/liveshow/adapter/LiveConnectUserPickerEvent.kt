/*
 * Event that carries the request view model for a user chosen in the connect picker.
 */
package com.syvolio.live.liveshow.adapter

data class LiveConnectUserPickerEvent(
    val requestViewModel: FKLiveRequestViewModel
)
