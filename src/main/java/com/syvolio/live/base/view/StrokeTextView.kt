/*
 * Draws a TextView's text twice: first with a separate stroke paint that carries a black shadow
 * layer, then with the normal text rendering on top. The stroke paint is built once in the
 * constructors and re-synced with the view's own paint at the start of every draw.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.syvolio.live.R

class StrokeTextView : AppCompatTextView {

    lateinit var strokePain: Paint

    constructor(context: Context) : super(context) {
        initStrokePaint()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStrokePaint(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initStrokePaint(attrs, defStyleAttr)
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke paint is re-synced on every draw, so later changes to text size, typeface or
        // alpha also show in the outline.
        strokePain.textSize = paint.textSize
        strokePain.typeface = paint.typeface
        strokePain.flags = paint.flags
        strokePain.alpha = paint.alpha
        strokePain.style = Paint.Style.STROKE

        // Stroke outline is drawn horizontally centered, beneath the regular text
        canvas.drawText(
            text.toString(),
            (width - strokePain.measureText(text.toString())) / 2,
            baseline.toFloat(),
            strokePain
        )

        // Called last so the normal text is painted over the outline and shadow drawn above.
        super.onDraw(canvas)
    }

    /**
     * Only this method assigns the lateinit stroke paint, and every constructor calls it, so
     * onDraw can rely on it.
     */
    fun initStrokePaint(attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        strokePain = Paint()
        val typedArray =
            context?.obtainStyledAttributes(
                attrs,
                R.styleable.StrokeTextView,
                defStyleAttr,
                0
            )
        // The shadow is set whenever a typed array is obtained; no attribute value is read from
        // it.
        typedArray?.apply {
            strokePain.setShadowLayer(4f, 4f, 4f, Color.BLACK)
        }
        typedArray?.recycle()
    }
}
