/*
 * Names each ad source, with a display label that callbacks report.
 */
package com.syvolio.live.startup.express

enum class FKAdProviderType(val type: String) {
    GDT("广点通"),
    GDT_CUSTOM("广点通自渲染"),
    CSJ("穿山甲"),
    JD("京东");
}
