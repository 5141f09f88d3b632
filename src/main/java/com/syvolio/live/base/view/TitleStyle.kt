/*
 * Holds display settings for a set of titles: the label list, text size, checked and unchecked
 * colors, and whether a dynamic line shows; by default the unchecked color is the checked color at
 * 30% alpha.
 */
package com.syvolio.live.base.view

import com.syvolio.live.base.utils.withAlpha

data class TitleStyle(
    val titles: List<String>,
    val textSize: Float = 16f,
    val checkedColor: Int = 0xFF1A1A1A.toInt(),
    val unCheckedColor: Int = 0xFF1A1A1A.toInt().withAlpha(0.3f),
    val dynamicLineVisible: Boolean = true
)
