package com.syvolio.live.base.view

import android.content.Context
import android.view.View
import com.syvolio.live.base.extension.getStatusBarHeight

/**
 * Pads parentView's top by the status bar's height, so content laid out under a translucent
 * status bar starts below it. A null context or view does nothing.
 */
fun applyViewPadding(context: Context?, parentView: View?) {
    context ?: return
    parentView?.setPadding(parentView.paddingLeft, context.getStatusBarHeight(), parentView.paddingRight, parentView.paddingBottom)
}

/**
 * The same padding on every side.
 */
fun View.setViewPadding(padding: Int) {
    setPadding(padding, padding, padding, padding)
}
