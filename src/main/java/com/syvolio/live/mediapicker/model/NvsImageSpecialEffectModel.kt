/*
 * Serializable image edit settings: a filter, beauty values and three sliders, plus checks telling
 * whether any setting differs from its starting value.
 */
package com.syvolio.live.mediapicker.model

import java.io.Serializable

data class NvsImageSpecialEffectModel(
    var confirmedFilter: FilterViewModel,
    var beauty: MediaEditBeautyViewModel,
    var brightness: Int = 50,
    var contrast: Int = 50,
    var sharpen: Int = 0
) : Serializable {

    fun checkBrightnessIsEdited(): Boolean = brightness != 50

    fun checkContrastIsEdited(): Boolean = contrast != 50

    fun checkSharpenIsEdited(): Boolean = sharpen != 0

    /**
     * The || chain stops at the first true check, so contrast 40 alone returns true even if the
     * filter and beauty checks are false.
     */
    fun imageEffectIsEdited(): Boolean = confirmedFilter.checkFilterTypeIsNotOriginalImage() ||
            beauty.checkBeautyIsNotInitValue() || checkBrightnessIsEdited() || checkContrastIsEdited() || checkSharpenIsEdited()
}
