/*
 * Stores a progress value clamped to 0..100 and redraws whenever it is set. onDraw fits an oval
 * inside the padding, draws the full track ring and then the progress arc over it, both with the
 * same stroke width.
 */
package com.syvolio.live.base.view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top with the progress (0..100). */
open class BaseCircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress = 0
        private set
    private val density = resources.displayMetrics.density
    private val strokeWidth = 3 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@BaseCircleProgressBar.strokeWidth
        color = 0x4DFFFFFF
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@BaseCircleProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = 0xFFFFFFFF.toInt()
    }
    private val oval = RectF()

    /** Sets the progress, kept within 0..100. */
    fun setBaseCircleProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the ring's outer edge inside the view instead of
        // being cut off.
        val inset = strokeWidth / 2
        // A view that is not square gets an oval ring.
        oval.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // −90° starts the arc at the top, and a positive sweep runs clockwise. Progress 25 gives a
        // sweep of 90°, ending at the rightmost point.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
