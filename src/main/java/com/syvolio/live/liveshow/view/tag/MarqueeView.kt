/*
 * Shows one line of bold text in horizontalScrollView. When the text is wider than six times the
 * text size, the view is capped at that width and a ValueAnimator scrolls it left in an endless
 * linear loop. setMarqueeText picks between that scrolling mode and a static wrap-content view.
 * The animator survives detach and restarts on reattach until stopScroll clears it.
 */
package com.syvolio.live.liveshow.view.tag

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.getTextWidth
import com.syvolio.live.base.extension.inflate
import kotlinx.android.synthetic.main.layout_scroll_view.view.*

class MarqueeView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    val gapFactor = 6
    var maxWidth = 0
    var animator: ValueAnimator? = null

    fun initView() {
        inflate(R.layout.layout_scroll_view, true)
        textContent.paint.apply {
            isFakeBoldText = true
            // maxWidth caps the scroll viewport; for example, a 40 px text size gives 240 px.
            maxWidth = (textSize * gapFactor).toInt()
        }
    }

    fun setMarqueeText(text: String) {
        textContent.text = text
        val paint = textContent.paint
        val spaceWidth = " ".getTextWidth(paint)
        val textWidth = text.getTextWidth(paint)
        if (textWidth > maxWidth) {
            horizontalScrollView.layoutParams.width = maxWidth

            // pad with spaces so the text scrolls fully out before repeating
            val buffer = StringBuilder(text)
            // The padding is about one viewport of blanks: with maxWidth 240 and a 6 px space, 40
            // spaces are appended.
            val count = (maxWidth / spaceWidth).toInt()
            for (i in 0 until count) {
                buffer.append(" ")
            }
            textContent.text = buffer
            startScroll(textWidth.toInt())
        } else {
            horizontalScrollView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }


    fun startScroll(distance: Int) {
        stopScroll()
        horizontalScrollView.scrollTo(0, 0)
        animator = ValueAnimator.ofInt(distance).apply {
            // The speed is 0.05 px per ms, or 50 px per second, so a 300 px distance loops every
            // 6000 ms.
            duration = (distance/0.05).toLong()
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                horizontalScrollView.scrollTo((it.animatedValue as? Int) ?: 0, 0)
            }
            start()
        }
    }

    fun stopScroll() {
        animator?.cancel()
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Canceling in onDetachedFromWindow leaves the animator unstarted but still referenced, so
        // it starts again here. After stopScroll it is null and nothing restarts.
        animator?.takeIf { !it.isStarted }?.start()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

}
