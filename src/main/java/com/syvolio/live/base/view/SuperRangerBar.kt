package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.syvolio.live.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A two-thumb range slider over whole numbers from rangeMin to rangeMax. The listener gets the
 * chosen bounds on each move, with flags for thumbs that sit at their ends.
 */
class SuperRangerBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnMoveListener {
        fun onMove(min: Int, max: Int, minMax: Boolean, maxMax: Boolean)
        fun onTouchStart()
        fun onTouchEnd()
    }

    open class OnMoveListenerAdapter : OnMoveListener {
        override fun onMove(min: Int, max: Int, minMax: Boolean, maxMax: Boolean) {}
        override fun onTouchStart() {}
        override fun onTouchEnd() {}
    }

    private val density = resources.displayMetrics.density
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbRadius: Float
    private val lineWidth: Float

    var rangeMin = 0
        private set
    var rangeMax = 100
        private set
    var selectedMin = 0
        private set
    var selectedMax = 100
        private set
    private var listener: OnMoveListener? = null
    // The bounds last asked for, kept so a later setRange can still reach them.
    private var wantedMin = 0
    private var wantedMax = 100
    private var dragging = 0 // 0 none, 1 min thumb, 2 max thumb

    init {
        // Indices follow the alphabetical order of the attrs in values/widgets.xml.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SuperRangerBar)
        basePaint.color = array.getColor(0, 0x33000000)
        rangePaint.color = array.getColor(1, 0xFFFF4040.toInt())
        thumbPaint.color = array.getColor(2, 0xFFFFFFFF.toInt())
        thumbRadius = array.getDimension(3, 12 * density)
        lineWidth = array.getDimension(4, 3 * density)
        array.recycle()
        basePaint.strokeWidth = lineWidth
        rangePaint.strokeWidth = lineWidth
        basePaint.strokeCap = Paint.Cap.ROUND
        rangePaint.strokeCap = Paint.Cap.ROUND
        thumbPaint.setShadowLayer(2 * density, 0f, density, 0x33000000)
    }

    fun setOnMoveListener(listener: OnMoveListener?) {
        this.listener = listener
    }

    /**
     * The bounds of the slider; a range where max is not above min is ignored. The chosen bounds
     * last asked for are kept inside the new range, so they may be set before it.
     */
    fun setRange(min: Int, max: Int) {
        if (max <= min) return
        rangeMin = min
        rangeMax = max
        setSelectedRange(wantedMin, wantedMax)
    }

    /** The chosen bounds, kept inside the range and in order; the listener is told. */
    fun setSelectedRange(min: Int, max: Int) {
        wantedMin = min
        wantedMax = max
        selectedMin = min.coerceIn(rangeMin, rangeMax)
        selectedMax = max.coerceIn(selectedMin, rangeMax)
        notifyMove()
        invalidate()
    }

    private fun notifyMove() {
        listener?.onMove(selectedMin, selectedMax, selectedMin == rangeMin, selectedMax == rangeMax)
    }

    private val startX get() = paddingLeft + thumbRadius
    private val endX get() = width - paddingRight - thumbRadius

    private fun xOf(value: Int): Float = startX + (endX - startX) * (value - rangeMin) / (rangeMax - rangeMin).toFloat()

    private fun valueOf(x: Float): Int {
        val fraction = ((x - startX) / (endX - startX)).coerceIn(0f, 1f)
        return (rangeMin + fraction * (rangeMax - rangeMin)).roundToInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((thumbRadius * 2 + paddingTop + paddingBottom + 4 * density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        canvas.drawLine(startX, cy, endX, cy, basePaint)
        val minX = xOf(selectedMin)
        val maxX = xOf(selectedMax)
        canvas.drawLine(minX, cy, maxX, cy, rangePaint)
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint)
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toMin = abs(event.x - xOf(selectedMin))
                val toMax = abs(event.x - xOf(selectedMax))
                // On a tie the thumb that can move towards the touch wins.
                dragging = if (toMin < toMax || (toMin == toMax && event.x < xOf(selectedMin))) 1 else 2
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onTouchStart()
                moveTo(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moveTo(event.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging != 0) {
                    moveTo(event.x)
                    dragging = 0
                    parent?.requestDisallowInterceptTouchEvent(false)
                    listener?.onTouchEnd()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun moveTo(x: Float) {
        val value = valueOf(x)
        when (dragging) {
            1 -> selectedMin = value.coerceIn(rangeMin, selectedMax)
            2 -> selectedMax = value.coerceIn(selectedMin, rangeMax)
            else -> return
        }
        wantedMin = selectedMin
        wantedMax = selectedMax
        notifyMove()
        invalidate()
    }
}
