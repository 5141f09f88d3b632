/*
 * radii holds eight floats, an x and y pair per corner in Path order: top-left, top-right,
 * bottom-right, bottom-left. Changing a radius or the view's size rebuilds one shared clip path.
 * draw clips the background and dispatchDraw clips the children to that path; both skip clipping
 * when every radius is 0.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.R

/**
 * A FrameLayout that clips itself and its children to rounded corners (px, each corner its own;
 * the attribute roundedCornerRadius sets all four).
 */
open class RoundedFrameLayout : FrameLayout {

    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val rect = RectF()

    /**
     * This constructor reads no attributes, so all radii start at 0.
     */
    constructor(context: Context) : super(context)

    /**
     * Goes through the three-argument constructor so the corner attribute is read.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout)
        val radius = array.getDimension(R.styleable.RoundedFrameLayout_roundedCornerRadius, 0f)
        array.recycle()
        setCornerRadius(radius)
    }

    /**
     * Clears the skip-draw flag, so the draw override runs even without a background.
     */
    init {
        setWillNotDraw(false)
    }

    fun setCornerRadius(radius: Float) {
        setCornerRadius(radius, radius, radius, radius)
    }

    fun setCornerRadius(radius: Int) {
        setCornerRadius(radius.toFloat())
    }

    fun setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        // Each radius is written twice, as x and y, so every corner is a circular arc.
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft).copyInto(radii)
        updatePath()
        invalidate()
    }

    /**
     * Returns a copy, so callers cannot change the radii without the path being rebuilt.
     */
    fun getCornerRadii(): FloatArray = radii.copyOf()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path depends on width and height, which are 0 until the first layout.
        updatePath()
    }

    private fun updatePath() {
        clipPath.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // With no rounding, the canvas save and clip are skipped entirely.
        if (radii.all { it == 0f }) {
            super.draw(canvas)
            return
        }
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.dispatchDraw(canvas)
            return
        }
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }
}
