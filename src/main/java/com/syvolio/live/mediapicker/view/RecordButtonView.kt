/*
 * Draws a round record button made of a filled inner circle and a stroked outer ring, plus a
 * square after a short tap, and turns touches into click or long-press callbacks. initPaints
 * registers the view as its own touch listener, so onTouch passes ACTION_DOWN to onPress and
 * ACTION_UP or ACTION_CANCEL to onRelease. onPress posts a delayed runnable that starts the long
 * press unless the finger was lifted or inAnimation is set. onRelease compares the elapsed time
 * with the same delay to choose between onClick and onLongPressEnd. Touches do nothing until a
 * listener is set.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.utils.withAlpha
import kotlin.math.min

class RecordButtonView : View, View.OnTouchListener {
    interface RecordButtonListener {
        fun onLongPressStart()

        fun onLongPressEnd()

        fun onClick()
    }

    private lateinit var insideCirclePaint: Paint
    private lateinit var insideRectPaint: Paint
    private lateinit var externalCirclePaint: Paint

    private var listener: RecordButtonListener? = null

    private var centerX = 0
    private var centerY = 0

    // 是否被放开了
    private var released = false
    private var pressTime: Long = 0
    /**
     * Threshold in milliseconds that both the posted runnable and onRelease use: a press held at
     * least 300 ms counts as a long press.
     */
    private val longPressDelay = 300L

    private var longPressRunnable: Runnable? = null


    var insideCircleAlpha = 255
        set(alpha) {
            field = alpha
            insideCirclePaint.alpha = field
        }

    // 外圆半径
    var externalCircleRadius = context.dpToPx(36).toFloat()

    // 外圆颜色
    var externalCircleColor = 0xFFFFC746.toInt()
        set(color) {
            field = color
            externalCirclePaint.color = field
        }

    // 外圆宽度
    var externalCircleWidth = context.dpToPx(8).toFloat()
        set(width) {
            field = width
            externalCirclePaint.strokeWidth = field
        }

    // 外圆阴影透明度
    var externalCircleShadowAlpha = 0x00
        set(alpha) {
            field = alpha
            // The value is passed as the shadow colour argument, with an 8 dp blur and no offset,
            // and then the view redraws.
            externalCirclePaint.setShadowLayer(context.dpToPx(8).toFloat(), 0f, 0f, alpha)
            invalidate()
        }

    // 内方块透明度
    var insideRectAlpha = 0
        set(alpha) {
            // Starts at 0, so the square drawn after a click stays invisible until this is raised.
            // Like insideCircleAlpha, it does not invalidate.
            field = alpha
            insideRectPaint.alpha = field
        }

    // 是否处于animation状态
    var inAnimation = false

    /**
     * Set by a short tap and cleared when a long press starts. onDraw draws the inner square only
     * while it is true.
     */
    private var clicked = false

    constructor(context: Context?) : super(context) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
    }

    /**
     * Any runnable from an earlier press is removed first, so only the newest press can start a
     * long press. Nothing is scheduled without a listener.
     */
    fun onPress() {
        if (listener != null) {
            longPressRunnable?.let {
                handler.removeCallbacks(it)
            }

            pressTime = System.currentTimeMillis()
            released = false
            longPressRunnable = Runnable {
                // Checked when the runnable fires. For a press at 1000 ms and a release at 1250
                // ms, released is already set, so the run at 1300 ms does nothing.
                if (!released && !inAnimation && listener != null) {
                    clicked = false
                    listener?.onLongPressStart()
                }
            }
            longPressRunnable?.let {
                handler.postDelayed(it, longPressDelay)
            }
        }
    }

    fun onRelease() {
        released = true
        // Elapsed time picks the outcome. 250 ms gives onClick and turns on the square, while 400
        // ms gives onLongPressEnd, even if inAnimation kept onLongPressStart from firing.
        if (System.currentTimeMillis() - pressTime < longPressDelay) {
            clicked = true
            listener?.onClick()
        } else {
            listener?.onLongPressEnd()
        }
    }

    fun dimInsideCircle() {
        // Half-alpha white, undone by resetInsideCircleColor. Setting the colour also replaces any
        // alpha set through insideCircleAlpha.
        insideCirclePaint.color = Color.WHITE.withAlpha(0.5f)
        invalidate()
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Uses a software layer so the shadow set on the ring paint is drawn. The inner circle has
        // a fixed 28 dp radius, while the ring uses externalCircleRadius.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        canvas?.drawCircle(
            centerX.toFloat(), centerY.toFloat(), context.dpToPx(28).toFloat(),
            insideCirclePaint
        )
        if (clicked) {
            canvas?.drawRect(
                centerX.toFloat() - context.dpToPx(13),
                centerY.toFloat() - context.dpToPx(13),
                centerX.toFloat() + context.dpToPx(13),
                centerY.toFloat() + context.dpToPx(13),
                insideRectPaint
            )
        }

        canvas?.drawCircle(
            centerX.toFloat(), centerY.toFloat(), externalCircleRadius,
            externalCirclePaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces the view square at the smaller offered size. For example, 200 by 150 px gives
        // 150, with the centre at 75, 75.
        val size = min(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )

        centerX = size / 2
        centerY = centerX
        setMeasuredDimension(size, size)
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Without a listener the touch is not consumed and passes on; with one, every event is
        // consumed. Moves are ignored, so sliding off the button does not cancel the press.
        if (listener == null || event == null) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> onPress()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onRelease()
        }

        return true
    }

    fun setRecordButtonListener(listener: RecordButtonListener) {
        this.listener = listener
    }

    /**
     * Runs from each constructor, and the property setters write to these paints, so they need it
     * to have run. The values set here match the properties' starting values.
     */
    fun initPaints() {
        insideCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        insideCirclePaint.color = Color.WHITE

        insideRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        insideRectPaint.color = 0xFFFFC746.toInt()
        insideRectPaint.alpha = 0

        externalCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        externalCirclePaint.strokeWidth = context.dpToPx(8).toFloat()
        externalCirclePaint.color = 0xFFFFC746.toInt()
        externalCirclePaint.setShadowLayer(context.dpToPx(8).toFloat(), 0f, 0f, 0x00)
        externalCirclePaint.style = Paint.Style.STROKE

        setOnTouchListener(this)
    }

    fun resetInsideCircleColor() {
        insideCirclePaint.color = Color.WHITE
        invalidate()
    }
}
