/*
 * Holds one guide page's two images, title and text; annual picks which image.
 */
package com.syvolio.live.vip.adapter

data class VipPurchaseGuideViewModel(
    val imageId: Int, // 月付vip特权图片
    val annualImageId: Int, // 年付vip特权图片
    val name: String,
    val content: String,
    var annual: Boolean = false // 默认是月付(false)
)
