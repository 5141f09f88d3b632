/*
 * Clips its children to a rounded parallelogram whose sides lean 15 degrees from vertical, and can
 * also outline it. onSizeChanged rebuilds the shared path from radius and stroke, so set those
 * before sizing or call updatePath afterwards.
 */
package com.syvolio.live.liveshow.view.tag

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.RelativeLayout

class ParallelogramLayout : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr)


    val path = Path()
    val tanAngle = Math.tan(Math.toRadians(15.0))

    var radius = 0f
    var stroke = 0f
    var strokeColor = Color.TRANSPARENT


    fun updatePath(width: Int, height: Int) {
        val w = width.toFloat()
        val h = height.toFloat()

        path.reset()
        // Four corner arcs are joined by straight lines. The top-left and bottom-right ovals shift
        // sideways by (h - 2 * radius) * tan 15°, about 21.4 px for h 100 and radius 10, and that
        // shift makes the slant. The sweeps 75 + 105 + 75 + 105 total 360 degrees.
        path.arcTo(
            ((h - 2 * radius) * tanAngle).toFloat(),
            stroke / 2,
            ((h - 2 * radius) * tanAngle + 2 * radius).toFloat(),
            2 * radius.toFloat(),
            195f,
            75f,
            true
        )

        // The stroke / 2 insets on the outer edges keep the centred outline inside the view
        // bounds.
        path.arcTo(w - 2 * radius, stroke / 2, w - stroke / 2, 2 * radius, 270f, 105f, false)
        path.arcTo(
            (w - (h - radius * 2) * tanAngle - radius * 2).toFloat(),
            h - 2 * radius,
            (w - (h - 2 * radius) * tanAngle).toFloat(),
            h - stroke / 2,
            15f,
            75f,
            false
        )
        path.arcTo(
            stroke / 2,
            h - 2 * radius,
            2 * radius,
            h - stroke / 2,
            90f,
            105f,
            false
        )
        path.close()
    }

    // 重写Viewgroup的dispatchDraw方法
    override fun dispatchDraw(canvas: Canvas) {
        // 保存canvas的状态
        val id = canvas.save()
        // 设置裁剪区域
        canvas.clipPath(path)
        // 继续绘制
        super.dispatchDraw(canvas)
        // 还原状态
        canvas.restoreToCount(id)
        // Drawn after the restore so the outline itself is not clipped; a zero stroke or the
        // default transparent colour 0 skips it.
        if (stroke != 0f && strokeColor != 0) {
            val paint = Paint()
            paint.strokeWidth = stroke
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            canvas.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath(w,h)
    }
}
