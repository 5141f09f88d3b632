/*
 * Bubble guide shown in a popup beside an anchor view, closing either early or automatically.
 * showBubbleGuide sets the text and hands this view to PopupWindowWrapper, then starts a countdown
 * whose completion calls dismiss. The lambda given to the wrapper cancels that countdown, tying
 * the timer to the popup it was started for.
 */
package com.syvolio.live.liveshow.view.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.utils.CountDownTimer
import kotlinx.android.synthetic.main.layout_live_show_guide_bubble_view.view.*

class LiveShowGuideBubbleView : FrameLayout {
    // One timer per bubble view: showBubbleGuide starts it and the popup lambda cancels it, so
    // reusing a view reuses the same timer.
    private val countDownTimer = CountDownTimer()
    private val popupWindow = PopupWindowWrapper()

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
        inflate(R.layout.layout_live_show_guide_bubble_view, true)
    }

    fun showBubbleGuide(guideText: String,
                        anchorView: View,
                        xOffset: Int,
                        yOffset: Int) {
        bubbleGuideText.text = guideText
        popupWindow.apply {
            // The trailing lambda cancels the countdown so a leftover timer does not later call
            // dismiss on this popup.
            showPopupWindow(this@LiveShowGuideBubbleView, anchorView, xOffset, yOffset) {
                countDownTimer.cancel()
            }
        }
        // Dismiss the bubble automatically after 10 ticks
        countDownTimer.start2(10, 1, {
            dismiss()
        })
    }

    // Also the timer's completion action; it only goes through the wrapper and does not touch the
    // timer itself.
    fun dismiss() {
        popupWindow.dismissPopupWindow()
    }
}
