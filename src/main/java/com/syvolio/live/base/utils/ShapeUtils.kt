/*
 * Builds a drawable with rounded corners and a linear gradient running top to bottom from
 * firstColor to secondColor.
 */
package com.syvolio.live.base.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

fun createGradientDrawable(radius: Float, firstColor: String, secondColor: String): GradientDrawable {
    // Color.parseColor throws IllegalArgumentException for strings it cannot parse, for example a
    // hex colour without its leading "#".
    val colors = intArrayOf(Color.parseColor(firstColor), Color.parseColor(secondColor))
    val drawable = GradientDrawable()
    drawable.cornerRadius = radius
    drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
    drawable.colors = colors
    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
    return drawable
}
