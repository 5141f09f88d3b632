/*
 * Holds three beauty levels and the selected adjustment type; checkBeautyIsNotInitValue is true
 * once any level differs from 0.
 */
package com.syvolio.live.mediapicker.model

import java.io.Serializable

public data class MediaEditBeautyViewModel(
    var strengthValue: Int = 0,
    var whiteningValue: Int = 0,
    var reddeningValue: Int = 0,
    var currentAdjustType: BeautyType = BeautyType.Strength
) : Serializable {

    public fun checkBeautyIsNotInitValue(): Boolean {
        return strengthValue != 0 || whiteningValue != 0 || reddeningValue != 0
    }
}
