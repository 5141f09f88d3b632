/*
 * Draws a tick mark whose stroke grows along its own path as progress rises from 0 to 100.
 * setTickViewProgress stores a fraction and invalidates. onDraw then rebuilds the tick from the
 * current size, measures it, and draws only that fraction of its length.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import com.syvolio.live.base.extension.dpToPx

class TickView : View {

    constructor(context: Context?) : super(context) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    private lateinit var tickPaint: Paint
    private var tickPath: Path? = null
    private var segmentPath: Path? = null
    private var pathMeasure: PathMeasure? = null

    private var progress = 0f

    private fun initPaint() {
        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = context.dpToPx(5).toFloat()
            color = 0xFFFFC746.toInt()
            style = Paint.Style.STROKE
        }

        pathMeasure = PathMeasure()

        tickPath = Path()
        segmentPath = Path()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        segmentPath?.reset()
        segmentPath?.lineTo(0f, 0f)

        tickPath?.reset()
        // The tick has three points, each inset from the edges: near the left middle, a low point
        // half the height across, and the top-right corner.
        tickPath?.moveTo(context.dpToPx(2).toFloat(), height / 2f - context.dpToPx(2))
        tickPath?.lineTo(height / 2f + context.dpToPx(2), height.toFloat() - context.dpToPx(3))
        tickPath?.lineTo(width.toFloat() - context.dpToPx(2), context.dpToPx(2).toFloat())

        // forceClosed is false, so the measured length covers only the two strokes and no closing
        // line.
        pathMeasure?.setPath(tickPath, false)

        val length = pathMeasure?.length
        length?.let {
            // Copies the first length × progress of the tick into segmentPath. For example, a 100
            // px tick at progress 0.5 yields its first 50 px.
            pathMeasure?.getSegment((0f), it * progress, segmentPath, true)
        }

        segmentPath?.let {
            canvas?.drawPath(it, tickPaint)
        }
    }

    fun setTickViewProgress(progress: Int) {
        // The input is a percentage, so 50 becomes 0.5.
        this.progress = progress / 100f

        invalidate()
    }

}
