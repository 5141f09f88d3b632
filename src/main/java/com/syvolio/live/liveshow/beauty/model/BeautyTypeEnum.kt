/*
 * Four categories; every FKLiveBeautyButtonEnum entry reports exactly one of them through
 * beautyType.
 */
package com.syvolio.live.liveshow.beauty.model

enum class BeautyTypeEnum {
    Beauty,
    Shape,
    ShapeFaceSizeAndNoseLength,
    Filter
}
