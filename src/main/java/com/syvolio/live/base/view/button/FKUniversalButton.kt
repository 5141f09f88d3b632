/*
 * A bold, centered text button whose background is a rounded GradientDrawable built in code. Every
 * constructor goes through applyAttributes, which reads the fill color, corner radius and text
 * color from the FKUniversalButton styleable and builds the background. updateEnabledStyle later
 * swaps the fill and keeps the stored radius. onMeasure pins the height when the parent allows any
 * height up to a limit.
 */
package com.syvolio.live.base.view.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx

class FKUniversalButton : AppCompatTextView {

    /**
     * Default radius is 100dp; with the 52dp height, GradientDrawable clamps it to half the
     * height, which gives semicircular ends. applyAttributes overwrites it and updateEnabledStyle
     * reuses it.
     */
    private var cornerRadius: Int = context.dpToPx(100)

    constructor(context: Context) : super(context) {
        applyAttributes(context)
    }

    constructor(context: Context, attrs: android.util.AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Under AT_MOST (for example wrap_content) the height becomes a fixed 52dp and the width
        // becomes the spec size, replacing what the superclass measured. EXACTLY and UNSPECIFIED
        // keep the superclass result.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, context.dpToPx(52))
        }
    }

    fun applyAttributes(context: Context, attributeSet: android.util.AttributeSet? = null) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.FKUniversalButton)
        val backgroundColor =
            typedArray.getColor(0, 0xFFFF4040.toInt())

        // The current radius is the fallback, so the 100dp default survives when the attribute is
        // absent.
        cornerRadius = typedArray.getDimensionPixelSize(
            1,
            cornerRadius
        )
        background = createBackground(backgroundColor, cornerRadius)
        setTextColor(typedArray.getColor(2, Color.WHITE))
        typedArray.recycle()
        // This styling runs after the superclass has applied XML attributes, so it overrides any
        // textSize or gravity given in layout XML.
        paint.isFakeBoldText = true
        textSize = 16f
        gravity = Gravity.CENTER
    }

    /**
     * Enabling uses the same fill as the attribute default, not the color read in applyAttributes,
     * and disabling uses a fixed disabled fill. Both keep the corner radius from the attributes.
     */
    fun updateEnabledStyle(enabled: Boolean) {
        if (enabled) {
            isEnabled = true
            background = createBackground(0xFFFF4040.toInt(), cornerRadius)
        } else {
            isEnabled = false
            background = createBackground(0xFFDCDCDC.toInt(), cornerRadius)
        }
    }

    private fun createBackground(@ColorInt backgroundColor: Int, cornerRadius: Int): Drawable {
        val shape = GradientDrawable()
        shape.setColor(backgroundColor)
        shape.cornerRadius = cornerRadius.toFloat()
        return shape
    }

}
