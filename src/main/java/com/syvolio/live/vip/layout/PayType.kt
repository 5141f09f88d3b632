package com.syvolio.live.vip.layout

/**
 * How a VIP purchase is paid: type is the value the order request sends to the server, typeName
 * the label analytics reports as purchase_type.
 */
enum class PayType(val type: String, val typeName: String) {
    WeChatPay("wechat", "微信"),
    AliPay("alipay", "支付宝")
}
