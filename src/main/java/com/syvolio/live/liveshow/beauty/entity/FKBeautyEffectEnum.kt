package com.syvolio.live.liveshow.beauty.entity

/**
 * How FKLiveBeautyEffectEntity.applyBeautyEffect applies the cached beauty values: all of them with
 * the current filter, all set to 0 without a filter, or all of them keeping the filter as it is.
 */
enum class FKBeautyEffectEnum {
    LocalStoreValue,
    ContractAr,
    DefaultValue
}
