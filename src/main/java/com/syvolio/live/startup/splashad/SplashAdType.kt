/*
 * Splash ad sources and media kinds, each with a Chinese display label.
 */
package com.syvolio.live.startup.splashad

enum class SplashAdType(val value: String) {
    Image("图片"),
    Video("视频"),
    GDT("广点通"),
    CSJ("穿山甲"),
    JD("京东"),
    TencentGame("腾讯游戏");
}
