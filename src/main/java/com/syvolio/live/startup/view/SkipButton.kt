/*
 * Custom FrameLayout that inflates layout_view_skip_button into itself from each constructor, then
 * lets callers set the label of its skipButtonText TextView.
 */
package com.syvolio.live.startup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate

class SkipButton : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        inflate(R.layout.layout_view_skip_button, true)
    }

    fun setText(text: String?) {
        // Looks the child up on every call; passing null leaves the label empty.
        findViewById<TextView>(R.id.skipButtonText).text = text
    }
}
