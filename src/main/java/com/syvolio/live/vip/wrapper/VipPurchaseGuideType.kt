/*
 * Lists VIP purchase guide kinds, each with a distinct integer code.
 */
package com.syvolio.live.vip.wrapper

enum class VipPurchaseGuideType(val type: Int) {
    Nearby(0),

    Filter(1),

    Roaming(2),

    Privacy(3),

    MultiAvatar(4)
}
