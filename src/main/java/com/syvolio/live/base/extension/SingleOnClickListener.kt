/*
 * Click listener that passes a click to the callback only when more than 300 ms have passed since
 * the last accepted click.
 */
package com.syvolio.live.base.extension

import android.view.View

class SingleOnClickListener(private val callback: ((View?) -> Unit)?) : View.OnClickListener {
    private var lastClickTime: Long = 0
    private val intervalMillis: Long = 300

    override fun onClick(view: View?) {
        System.currentTimeMillis().let {
            // The timestamp changes only when a click is accepted, so a fast series of taps fires
            // once per 300 ms window.
            if (it - lastClickTime > intervalMillis) {
                callback?.invoke(view)
                lastClickTime = it
            }
        }
    }
}
