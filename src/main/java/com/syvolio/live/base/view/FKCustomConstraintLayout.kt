/*
 * A ConstraintLayout discards the left, top and right system-window insets and keeps only the
 * bottom one, through both the legacy fitSystemWindows path and onApplyWindowInsets. Any
 * system-window padding therefore lands on the bottom edge alone.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.WindowInsets

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

class FKCustomConstraintLayout : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    }

    fun initialize() {

    }

    override fun fitSystemWindows(insets: Rect): Boolean {
        insets.left = 0
        insets.top = 0
        insets.right = 0
        return super.fitSystemWindows(insets)
    }

    @RequiresApi(20)
    override fun onApplyWindowInsets(windowInsets: WindowInsets): WindowInsets? {
        // Insets of 0, 72, 0, 900 reach ConstraintLayout as 0, 0, 0, 900.
        return super.onApplyWindowInsets(windowInsets.replaceSystemWindowInsets(0, 0, 0, windowInsets.getSystemWindowInsetBottom()))
    }
}
