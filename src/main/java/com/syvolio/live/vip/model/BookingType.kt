package com.syvolio.live.vip.model

/**
 * The renewal kind of a VIP price (VipPurchasePriceModel.bookingTypeId); value is the server's id.
 */
enum class BookingType(val value: Int) {
    // Renews every period until cancelled; paid with WeChat Pay only
    Subscribe(1)
}
