/*
 * Long-click listener that forwards the view to an optional callback and consumes the event.
 */
package com.syvolio.live.base.extension

import android.view.View

class LongClickListener(private val callback: ((View?) -> Unit)?) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        callback?.invoke(view)
        return true
    }
}
