package com.syvolio.live.vip.model

/**
 * An order the server created for a VIP price (WalletService.createIosPurchaseOrder): what the
 * payment app needs, and callback, the link the app opens once the purchase ends (may be null).
 */
data class PurchaseOrderModel(
    val payInfo: PayInfoModel? = null,
    val callback: String? = null
)
