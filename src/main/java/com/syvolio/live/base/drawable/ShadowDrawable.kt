/*
 * Paints a solid rounded rectangle over a blurred, offset shadow of the same shape, all inside the
 * drawable's bounds. The shadow comes from a shadow layer on a transparent paint. setBounds
 * shrinks and shifts the shape so the blur and offset stay within bounds. applyShadow sets the
 * offsets before the drawable becomes a view background, and that order matters because the
 * rectangle is recomputed only when bounds are set.
 */
package com.syvolio.live.base.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

class ShadowDrawable(
    color: Int,
    private val cornerRadius: Float,
    private val shadowColor: Int,
    private val shadowRadius: Float
) : Drawable() {

    private var offsetX = 0f
    private var offsetY = 0f

    private val shadowPaint = Paint()
    private val fillPaint = Paint()
    private val rect = RectF()

    init {
        shadowPaint.isAntiAlias = true
        // Transparent, so this paint adds only its shadow and no visible shape of its own.
        shadowPaint.color = 0x00000000
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor)
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)

        fillPaint.isAntiAlias = true
        fillPaint.color = color
    }

    fun setOffsetX(offsetX: Float) {
        this.offsetX = offsetX
        shadowPaint.setShadowLayer(shadowRadius, this.offsetX, this.offsetY, shadowColor)
    }

    fun setOffsetY(offsetY: Float) {
        this.offsetY = offsetY
        shadowPaint.setShadowLayer(shadowRadius, this.offsetX, this.offsetY, shadowColor)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)
        // The fill is drawn second so it covers the shadow under the shape, leaving only the blur
        // and offset visible around it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
    }

    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Inset by shadowRadius and shifted against the offset so the offset shadow lands inside
        // bounds. For example, bounds 0,0,100,50 with radius 8 and offsets 2,4 give 6,4,90,38. Its
        // shadow then spans 8,8,92,42, plus 8 of blur, which exactly fills the bounds.
        rect.set(
            left + shadowRadius - offsetX,
            top + shadowRadius - offsetY,
            right - shadowRadius - offsetX,
            bottom - shadowRadius - offsetY
        )
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object {

        fun applyShadow(
            view: View,
            bgColor: Int,
            corner: Float,
            shadowColor: Int,
            shadowRadius: Float,
            offsetX: Float,
            offsetY: Float
        ) {
            // A software layer is used so the paint's shadow layer is rendered on the rounded
            // shape.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            val drawable = ShadowDrawable(
                color = bgColor,
                cornerRadius = corner,
                shadowColor = shadowColor,
                shadowRadius = shadowRadius
            ).apply {
                setOffsetX(offsetX)
                setOffsetY(offsetY)
            }
            view.background = drawable
        }
    }
}
