package com.syvolio.live.visitors.model

/**
 * The row above a VIP's visitors: when the VIP ends (millis) and a way to renew it.
 */
data class RenewViewModel(
    val validDate: Long
)
