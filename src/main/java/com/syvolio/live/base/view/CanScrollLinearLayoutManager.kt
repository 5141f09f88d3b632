/*
 * A LinearLayoutManager whose vertical scrolling can be switched off for every instance at once.
 */
package com.syvolio.live.base.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class CanScrollLinearLayoutManager constructor(
    context: Context,
    orientation: Int = LinearLayoutManager.VERTICAL,
    reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

    companion object {
        @JvmStatic
        var canScroll: Boolean = true
    }

    override fun canScrollVertically(): Boolean {
        return canScroll && super.canScrollVertically()
    }
}
