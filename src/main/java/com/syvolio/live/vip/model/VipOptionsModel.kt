package com.syvolio.live.vip.model

/**
 * The VIP prices the purchase guide offers (WalletService.getIosPurchaseKinds), in display order,
 * with the subscription note shown under them (description) and the current offer (discountDesc);
 * either text may be missing.
 */
data class VipOptionsModel(
    val vipOptions: List<VipPurchasePriceModel> = emptyList(),
    val description: String? = null,
    val discountDesc: String? = null
)
