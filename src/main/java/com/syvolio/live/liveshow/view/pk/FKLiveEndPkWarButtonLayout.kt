/*
 * Inflates two end buttons at construction and shows one at a time: callers fetch either button to
 * wire it up, and updateButtonVisibility picks which one is visible from the mic-link flag.
 */
package com.syvolio.live.liveshow.view.pk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.view.button.FKUniversalButton

class FKLiveEndPkWarButtonLayout : FrameLayout {

    /**
     * This runs after the superclass constructor in every constructor path, so the buttons exist
     * before any getter is called.
     */
    init {
        inflateLayout()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    fun inflateLayout() {
        inflate(R.layout.layout_live_end_pk_war_button, true)
    }

    fun getEndInteractiveButton(): FKUniversalButton = findViewById(R.id.endInteractiveButton)

    fun getEndPkWarButton(): FKUniversalButton = findViewById(R.id.endPkWarButton)

    /**
     * Only true shows the interactive button; false and null both take the else branch and show
     * the PK-war button.
     */
    fun updateButtonVisibility(isLinkMic: Boolean?) {
        if (isLinkMic == true) {
            findViewById<FKUniversalButton>(R.id.endPkWarButton)?.visibility = View.GONE
            findViewById<FKUniversalButton>(R.id.endInteractiveButton)?.visibility = View.VISIBLE
        } else {
            findViewById<FKUniversalButton>(R.id.endPkWarButton)?.visibility = View.VISIBLE
            findViewById<FKUniversalButton>(R.id.endInteractiveButton)?.visibility = View.GONE
        }
    }
}
