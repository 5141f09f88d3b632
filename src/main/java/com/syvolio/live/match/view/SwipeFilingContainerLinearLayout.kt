/*
 * A LinearLayout that holds three optional callbacks for callers to assign: one taking a width as
 * Float, one for data changes and one for removing the first item. Its layout is left to
 * LinearLayout.
 */
package com.syvolio.live.match.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SwipeFilingContainerLinearLayout : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Nullable and null until a caller assigns it, so whoever invokes it must check for null
     * first.
     */
    var scrollCallback: ((currentWidth: Float) -> Unit)? = null

    var dataChangeCallback: (() -> Unit)? = null

    var removeFirstObjectInAdapterCallback: (() -> Unit)? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
}
