package com.syvolio.live.base.view.timepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A vertical wheel of text items: the selected item sits in the middle between two divider lines,
 * visibleItemCount items show at once, a drag or fling scrolls and then snaps to the nearest item.
 * Items are drawn at textSize with a row height of textSize * lineSpacingMultiplier.
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var items: List<String> = emptyList()
        set(value) {
            val previous = selectedIndex
            field = value
            selectedIndex = selectedIndex.coerceIn(0, (value.size - 1).coerceAtLeast(0))
            offset = selectedIndex * itemHeight
            if (selectedIndex != previous) {
                scroller.forceFinished(true)
                settle()
            }
            requestLayout()
            invalidate()
        }

    var visibleItemCount = 5
        set(value) {
            // Odd, so the selected item is in the middle.
            field = if (value % 2 == 0) value + 1 else value.coerceAtLeast(1)
            requestLayout()
            invalidate()
        }

    var lineSpacingMultiplier = 2f
        set(value) {
            field = value.coerceAtLeast(1f)
            offset = selectedIndex * itemHeight
            requestLayout()
            invalidate()
        }

    var selectedTextColor = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    var textColor = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    /** Called with the new index once the wheel settles on another item. */
    var onSelectedChanged: ((Int) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = resources.displayMetrics.density
    }
    private val scroller = OverScroller(context)

    /** Scroll position in pixels; item i is centred at i * itemHeight. */
    private var offset = 0f
    private var lastNotified = -1

    var selectedIndex = 0
        private set

    init {
        setTextSize(18f)
    }

    /** Text size in sp. */
    fun setTextSize(sizeSp: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, resources.displayMetrics)
        offset = selectedIndex * itemHeight
        requestLayout()
        invalidate()
    }

    val itemHeight: Float
        get() = paint.textSize * lineSpacingMultiplier

    /** Shows the item at index in the middle at once, without reporting it. */
    fun select(index: Int) {
        scroller.forceFinished(true)
        selectedIndex = index.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        lastNotified = selectedIndex
        offset = selectedIndex * itemHeight
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val longest = items.maxOfOrNull { paint.measureText(it) } ?: 0f
        val wantedWidth = (longest + paint.textSize * 2).roundToInt() + paddingLeft + paddingRight
        val wantedHeight = (itemHeight * visibleItemCount).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(wantedWidth, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val h = itemHeight
        val centerY = height / 2f
        val centerX = width / 2f
        val first = ((offset - centerY) / h).toInt() - 1
        val last = ((offset + centerY) / h).toInt() + 1
        val textOffset = -(paint.descent() + paint.ascent()) / 2f
        for (i in first.coerceAtLeast(0)..last.coerceAtMost(items.size - 1)) {
            val y = centerY + i * h - offset
            val distance = abs(y - centerY) / (height / 2f)
            paint.color = if (abs(y - centerY) < h / 2) selectedTextColor else textColor
            paint.alpha = (255 * (1f - distance.coerceIn(0f, 0.8f))).roundToInt()
            canvas.drawText(items[i], centerX, y + textOffset, paint)
        }
        canvas.drawLine(0f, centerY - h / 2, width.toFloat(), centerY - h / 2, dividerPaint)
        canvas.drawLine(0f, centerY + h / 2, width.toFloat(), centerY + h / 2, dividerPaint)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            scroller.forceFinished(true)
            parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            offset = (offset + distanceY).coerceIn(-itemHeight, maxOffset() + itemHeight)
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            scroller.fling(0, offset.roundToInt(), 0, -velocityY.roundToInt(), 0, 0, 0, maxOffset().roundToInt())
            postInvalidateOnAnimation()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap on an item above or below the middle scrolls it into the middle.
            val rows = ((e.y - height / 2f) / itemHeight).roundToInt()
            if (rows != 0) {
                snapTo(selectedIndex + rows)
            }
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        val handled = gestureDetector.onTouchEvent(event)
        if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) &&
            scroller.isFinished
        ) {
            snapTo((offset / itemHeight).roundToInt())
        }
        return handled || event.actionMasked == MotionEvent.ACTION_UP
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.currY.toFloat()
            if (scroller.isFinished) {
                settle()
            } else {
                postInvalidateOnAnimation()
            }
            invalidate()
        }
    }

    private fun maxOffset(): Float = ((items.size - 1).coerceAtLeast(0)) * itemHeight

    private fun snapTo(index: Int) {
        val target = index.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        val targetOffset = (target * itemHeight).roundToInt()
        scroller.startScroll(0, offset.roundToInt(), 0, targetOffset - offset.roundToInt(), 200)
        if (scroller.isFinished || targetOffset == offset.roundToInt()) {
            scroller.forceFinished(true)
            offset = targetOffset.toFloat()
            settle()
        }
        postInvalidateOnAnimation()
    }

    /** Snaps to the item nearest offset and reports a change of selection. */
    private fun settle() {
        val index = (offset / itemHeight).roundToInt().coerceIn(0, (items.size - 1).coerceAtLeast(0))
        val exact = index * itemHeight
        if (offset != exact) {
            if (abs(offset - exact) >= 1f) {
                snapTo(index)
                return
            }
            offset = exact
        }
        selectedIndex = index
        invalidate()
        if (index != lastNotified) {
            lastNotified = index
            onSelectedChanged?.invoke(index)
        }
    }
}
