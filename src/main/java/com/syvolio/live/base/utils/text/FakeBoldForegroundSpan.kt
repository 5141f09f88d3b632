package com.syvolio.live.base.utils.text

import android.text.TextPaint
import android.text.style.StyleSpan

class FakeBoldForegroundSpan : StyleSpan {

    constructor(style: Int) : super(style)

    override fun updateDrawState(ds: TextPaint) {
        // Fake bold is set for both drawing and measuring so the measured width matches what is
        // drawn.
        ds.run { isFakeBoldText = true }

        super.updateDrawState(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.run { isFakeBoldText = true }
        super.updateMeasureState(paint)
    }
}
