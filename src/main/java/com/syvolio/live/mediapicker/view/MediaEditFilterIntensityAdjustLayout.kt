/*
 * Adds no behavior of its own: its three constructors forward to MediaEditSingleSeekBarLayout, so
 * it keeps that slider panel unchanged.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet

class MediaEditFilterIntensityAdjustLayout : MediaEditSingleSeekBarLayout {

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
}
