/*
 * Base text view for share-menu entries: the context-only constructor applies a compact style
 * (10sp dark label, centred horizontally, 5dp drawable gap), and subclasses reuse its dp-converted
 * padding values.
 */
package com.syvolio.live.base.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.syvolio.live.base.extension.dpToPx

open class BaseShareTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Initialised right after the superclass constructor, so it is ready when a subclass
     * constructor body reads it.
     */
    val thirdPartyPadding = context.dpToPx(5)

    val optionalActionPadding = context.dpToPx(15)

    fun applyStyle() {
        compoundDrawablePadding = context.dpToPx(5)
        gravity = Gravity.CENTER_HORIZONTAL
        textSize = 10f
        setTextColor(0xFF1A1A1A.toInt())
    }
}
