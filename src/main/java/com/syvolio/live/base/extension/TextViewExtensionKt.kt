/*
 * TextView setup helpers for single-line uniform auto-sizing and compound drawables set from
 * resource ids.
 */
package com.syvolio.live.base.extension

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

fun TextView.setAutoSizeText(maxSize: Int) {
    maxLines = 1
    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    // Text shrinks uniformly from maxSize sp down to 1 sp, in 1 sp steps, to fit the single line.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this,
        1,
        maxSize,
        1,
        TypedValue.COMPLEX_UNIT_SP
    )
}

fun TextView.configTextViewImage(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0
) {
    // Each argument is a drawable resource id; 0 leaves that side without a drawable.
    setCompoundDrawablesWithIntrinsicBounds(
        left,
        top,
        right,
        bottom
    )
}
