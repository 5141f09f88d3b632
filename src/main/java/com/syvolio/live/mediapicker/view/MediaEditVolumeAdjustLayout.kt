package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 音量调节面板: a single seek bar (0..100, 50 is the original volume) that slides away itself on
 * confirm or cancel.
 */
class MediaEditVolumeAdjustLayout : MediaEditSingleSeekBarLayout {

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onHide() {
        animateProperty(View.Y)
    }
}
