/*
 * Lays a square trim frame over its children. After the children are drawn, the area outside a
 * centred square of side boxSize is dimmed with half-transparent black, and the square is outlined
 * in white. setTrimBoxSize stores the side and invalidates, so the next draw uses the new size.
 */
package com.syvolio.live.setting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.base.extension.dpToPx

/**
 * The square an avatar video is cut to, drawn as an outline centred over the video; the area
 * outside it is dimmed. [setTrimBoxSize] gives its side in pixels (0: nothing drawn).
 */
class TrimBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var boxSize = 0
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = context.dpToPx(2).toFloat()
    }
    private val maskPaint = Paint().apply { color = Color.argb(128, 0, 0, 0) }

    init {
        setWillNotDraw(false)
    }

    fun setTrimBoxSize(size: Int) {
        boxSize = size
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (boxSize <= 0) return
        // Example: a 1080×1920 view with a 1080 box gives left 0, top 420, right 1080 and bottom
        // 1500. The top and bottom strips are dimmed, and the side strips are zero wide.
        val left = (width - boxSize) / 2f
        val top = (height - boxSize) / 2f
        val right = left + boxSize
        val bottom = top + boxSize
        // The top and bottom strips span the full width, while the side strips cover only the
        // box's rows, so no area is dimmed twice.
        canvas.drawRect(0f, 0f, width.toFloat(), top, maskPaint)
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, top, left, bottom, maskPaint)
        canvas.drawRect(right, top, width.toFloat(), bottom, maskPaint)
        // The 2dp stroke is centred on the box edge, so half of its width lies over the mask.
        canvas.drawRect(left, top, right, bottom, boxPaint)
    }
}
