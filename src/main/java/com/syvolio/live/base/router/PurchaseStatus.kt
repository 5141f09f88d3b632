package com.syvolio.live.base.router

/** How a purchase opened from the app ended. */
enum class PurchaseStatus {
    Success,
    Unpaid,
    Failed
}
