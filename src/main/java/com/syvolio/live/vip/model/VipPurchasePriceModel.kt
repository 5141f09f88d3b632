/*
 * Describes one VIP purchase option with its store ids and selection flag, and derives annual
 * status, subscription status and a display price.
 */
package com.syvolio.live.vip.model

import java.math.BigDecimal

data class VipPurchasePriceModel(
    val name: String,
    val id: String,
    val price: Float,
    val month: Int,
    val day: Int,
    val iapId: String,
    val googlePayId: String,
    //额外多赠送天数
    val allowanceDay: Int,
    //每月平均价格
    val perMonthPrice: String,
    val originPrice: Int,
    //对应续订订单类型
    val bookingTypeId: Int?,
    val skuCode: String?,
    val firstBuyDiscount: VipPurchaseActivityModel?,
    var isSelected: Boolean = false
) {
    val isAnnual: Boolean
        get() = month == 12

    val isSubscribe: Boolean
        get() = bookingTypeId != null && bookingTypeId == BookingType.Subscribe.value

    fun price(): String {
        // Going through toString() keeps the float's short decimal form, so 30.0f prints as 30 and
        // 12.5f as 12.5.
        return BigDecimal(price.toString()).stripTrailingZeros().toPlainString()
    }
}
