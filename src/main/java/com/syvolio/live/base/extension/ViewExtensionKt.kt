/*
 * Attaches touch, debounced-click and long-click listeners; each call replaces the view's previous
 * listener of that kind.
 */
package com.syvolio.live.base.extension

import android.view.View
import com.syvolio.live.base.view.PressEffectListener

fun View.enablePressEffect() {
    setOnTouchListener(PressEffectListener())
}

fun View.onSingleClick(onSingleClickListener: ((View?) -> Unit)?) {
    setOnClickListener(SingleOnClickListener(onSingleClickListener))
}

fun View.onLongClick(listener: ((View?) -> Unit)?) {
    setOnLongClickListener(LongClickListener(listener))
}
