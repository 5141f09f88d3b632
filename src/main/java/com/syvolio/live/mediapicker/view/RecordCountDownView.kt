/*
 * Draws a countdown: a large number centred in the view, with a white ring that empties once per
 * second. startCountDown runs two linear ValueAnimators side by side. One steps the whole-second
 * text and decides when the countdown ends. The other sweeps the ring angle and calls invalidate
 * on each frame, so onDraw always picks up the latest text and angle. stopCountDown cancels both
 * without letting onFinish fire, and isRunning tells callers whether a countdown is in progress.
 */
package com.syvolio.live.mediapicker.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.syvolio.live.base.extension.dpToPx

class RecordCountDownView : View {

    constructor(context: Context?) : super(context) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private lateinit var progressPaint: Paint
    private lateinit var textPaint: Paint

    private lateinit var ovalRectF: RectF

    private var progress = 0f

    var isRunning = false
        private set

    private var countText = ""
        set(value) {
            field = value
        }

    private var textBounds = Rect()

    /**
     * Every constructor calls this, so the paints and ring bounds are sized in dp once and exist
     * before the first onDraw.
     */
    private fun initPaints() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = context.dpToPx(20).toFloat()
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = context.dpToPx(150).toFloat()
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // The height of "0" at this text size is measured once and reused to centre every digit
        // vertically.
        textPaint.getTextBounds("0", 0, 1, textBounds)

        // The ring box is fixed at 10dp to 250dp whatever the view size. With the 20dp stroke
        // centred on it, the drawn ring spans 0 to 260dp.
        ovalRectF = RectF(
            context.dpToPx(10).toFloat(),
            context.dpToPx(10).toFloat(),
            context.dpToPx(250).toFloat(),
            context.dpToPx(250).toFloat()
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The arc starts at the top (270 degrees) and sweeps counterclockwise by progress. For
        // example, halfway through a cycle progress is 180, so the left half of the circle is
        // drawn.
        canvas?.drawArc(ovalRectF, 270f, -progress, false, progressPaint)

        // The x offset centres the current string horizontally, and the baseline sits half a digit
        // height below the centre. Before the first update countText is empty, so only the ring
        // shows.
        canvas?.drawText(
            countText,
            measuredWidth / 2 - (textPaint.measureText(countText) / 2),
            (measuredHeight / 2 + textBounds.height() / 2).toFloat(),
            textPaint
        )
    }

    fun startCountDown(second: Int, onFinish: (() -> Unit)?) {
        isRunning = true

        // Counts from second down to 0 over second seconds. It drives only the text; its end
        // listener clears isRunning and calls onFinish.
        countDownAnimator = ValueAnimator.ofInt(second, 0).apply {
            duration = second * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                countText = (it.animatedValue as Int).toString()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    this@RecordCountDownView.isRunning = false
                    onFinish?.invoke()
                }
            })
        }
        countDownAnimator?.start()

        // repeatCount = second - 1 gives second one-second cycles, so 3 seconds yields 3 sweeps.
        rotateAnimator = ValueAnimator.ofFloat(360f, 0f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            repeatCount = (second - 1).coerceAtLeast(0)
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }
        rotateAnimator?.start()
    }

    fun stopCountDown()  {
        isRunning = false

        rotateAnimator?.cancel()

        // Listeners are removed before cancel because cancelling a ValueAnimator also delivers
        // onAnimationEnd, which would otherwise call onFinish on a stopped countdown.
        countDownAnimator?.removeAllListeners()
        countDownAnimator?.cancel()
    }


    private var countDownAnimator: ValueAnimator? = null
    private var rotateAnimator: ValueAnimator? = null
}
