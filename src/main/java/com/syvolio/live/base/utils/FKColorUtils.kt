/*
 * Color helpers: one replaces a packed ARGB int's alpha from a 0 to 1 fraction, the other parses a
 * color string and falls back to white.
 */
package com.syvolio.live.base.utils

import android.graphics.Color
import kotlin.math.max
import kotlin.math.min

fun Int.withAlpha(alpha: Float): Int {
    // E.g. alpha 0.5 gives 127; 1.5 gives 382, clamped to 255; negatives clamp to 0. Adding then
    // works like OR because the alpha byte was cleared first.
    val clampedAlpha = min(255, max(0, (alpha * 255).toInt()))
    // 清除颜色原来的透明度，并应用新的透明度
    return  (this and 0x00FFFFFF) + (clampedAlpha shl 24)
}

fun String?.parseColorSafe(): Int {
    if (this == null) {
        // 默认 白色
        return Color.WHITE
    }
    // An unparsable string makes Color.parseColor throw; the catch turns that into white as well.
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        e.printStackTrace()
        // 默认 白色
        Color.WHITE
    }
}
