package com.syvolio.live.vip.model

/**
 * The payment of an order. Alipay takes payInfo, the URL-encoded order string; WeChat Pay takes the
 * fields of its PayReq (appId to sign). orderId names the order at the server either way.
 */
data class PayInfoModel(
    val orderId: String? = null,
    val payInfo: String? = null,
    val appId: String? = null,
    val partnerId: String? = null,
    val prepayId: String? = null,
    val packageValue: String? = null,
    val nonceStr: String? = null,
    val timeStamp: String? = null,
    val sign: String? = null
)
