package com.syvolio.live.vip.model

/**
 * An order's state at the server (WalletService.getPurchaseOrderState): paid only once the payment
 * reached the server.
 */
data class PurchaseOrderStateModel(
    val orderId: String? = null,
    val paid: Boolean = false
)
