package com.syvolio.live.push

/**
 * The phone maker's push channel a push token belongs to; type is its name in the stored
 * FKPushTokenModel and in the server's bind/unbind paths.
 */
enum class FKPushTunnel(val type: String) {
    Huawei("huawei"),
    Xiaomi("xiaomi"),
    Oppo("oppo"),
    Vivo("vivo")
}
