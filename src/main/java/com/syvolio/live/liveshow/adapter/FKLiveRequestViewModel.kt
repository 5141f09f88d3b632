/*
 * Pairs a live request with a checked flag that defaults to false. Because isChecked is a
 * constructor property, it takes part in equals and hashCode, so changing it changes equality.
 */
package com.syvolio.live.liveshow.adapter

import com.syvolio.live.liveshow.model.LiveRequestModel

data class FKLiveRequestViewModel(
    val requestModel: LiveRequestModel,
    var isChecked: Boolean = false
)
