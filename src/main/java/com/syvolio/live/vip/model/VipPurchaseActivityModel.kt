package com.syvolio.live.vip.model

import com.syvolio.live.base.network.model.ImageModel

/**
 * The first-purchase offer of a subscription price: the badge image and the badge text shown on
 * the selected price; either may be missing.
 */
data class VipPurchaseActivityModel(
    val offerImg: ImageModel? = null,
    val offerImgUrlDesc: String? = null
)
