/*
 * Holds one beauty-skin option: an optional level, three double values and a mutable selection
 * flag.
 */
package com.syvolio.live.mediapicker.model

data class BeautySkinViewModel(
    val level: Int?,
    val strengthValue: Double,
    val whiteningValue: Double,
    val reddeningValue: Double,
    var itemSelected: Boolean
)
