/*
 * Pairs each third-party login kind with its string name in type.
 */
package com.syvolio.live.login.helper

enum class ThirdPartyType(val type: String) {
    WeBoLogin("Weibo"),
    WeChatLogin("WeixinOpen")
}
