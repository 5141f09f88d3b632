/*
 * List item pairing a beauty button with a cached value that stays null until one is set.
 */
package com.syvolio.live.liveshow.beauty.model

class BeautyEditItemModel(
    val buttonType: FKLiveBeautyButtonEnum,
    var cacheValue: Double? = null
)
