/*
 * Full-size overlay for a viewer that inflates its own layout and pads the close button through
 * applyViewPadding. The host then calls showStatePrompt to reveal it with a message, and wires the
 * close button to its own callback through configCloseLiveShowClickEvent.
 */
package com.syvolio.live.liveshow.view.summary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.view.applyViewPadding
import kotlinx.android.synthetic.main.layout_live_for_viewer_summary.view.*

class FKLiveForViewerSummaryLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    // Every constructor calls this, so the synthetic child references used by the other methods
    // exist once construction finishes.
    fun initView() {
        inflate(R.layout.layout_live_for_viewer_summary, true)
        val closeImage = findViewById<ImageView>(R.id.closeLiveShowImage)
        applyViewPadding(context, closeImage)
    }

    fun showStatePrompt(stringResId: Int) {
        // Each prompt forces the overlay visible, whatever its previous visibility, so showing
        // text and revealing the view are one step.
        visibility = View.VISIBLE

        liveStatePromptTextView.text = context.getString(stringResId)
    }

    fun configCloseLiveShowClickEvent(callback: () -> Unit) {
        closeLiveShowImage.onSingleClick { callback() }
    }
}
