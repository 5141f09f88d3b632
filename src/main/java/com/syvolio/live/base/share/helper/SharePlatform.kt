/*
 * Lists the share targets; each value is the same string as its constant name.
 */
package com.syvolio.live.base.share.helper

enum class SharePlatform(val value: String) {

    Wechat("Wechat"),

    WechatMoments("WechatMoments"),

    QQ("QQ"),

    QZone("QZone"),

    Weibo("Weibo"),

    Copylink("Copylink")
}
