/*
 * Builds a rounded-rectangle outline, one radius per corner, into the implementer's path. Set
 * radii with setRadius or setRadii, then call updatePath with the current size; the outline starts
 * on the top edge, runs down the left side, and curves each corner with a quadratic segment.
 */
package com.syvolio.live.base.view

import android.graphics.Path

// Scale of the corner radius used to place the quadratic control points
private const val H = 0.02929f

interface RoundCorner {

    val path: Path

    var topLeftRadius: Float

    var topRightRadius: Float

    var bottomLeftRadius: Float

    var bottomRightRadius: Float

    fun setRadius(radius: Float) {
        topLeftRadius = radius
        topRightRadius = radius
        bottomLeftRadius = radius
        bottomRightRadius = radius
    }

    /**
     * Arguments go down the left side, then the right, unlike the property order.
     */
    fun setRadii(topLeft: Float, bottomLeft: Float, topRight: Float, bottomRight: Float) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomLeftRadius = bottomLeft
        bottomRightRadius = bottomRight
    }

    fun updatePath(width: Int, height: Int) {
        val widthF = width.toFloat()
        val heightF = height.toFloat()

        path.reset()

        path.moveTo(topLeftRadius, 0f)
        // With radius 100, this control point lands at (2.929, 2.929).
        path.quadTo(H * topLeftRadius, H * topLeftRadius, 0f, topLeftRadius)
        path.lineTo(0f, heightF - bottomLeftRadius)
        path.quadTo(H * bottomLeftRadius, heightF - H * bottomLeftRadius, bottomLeftRadius, heightF)
        path.lineTo(widthF - bottomRightRadius, heightF)
        path.quadTo(
            widthF - H * bottomRightRadius,
            heightF - H * bottomRightRadius,
            widthF,
            heightF - bottomRightRadius
        )
        path.lineTo(widthF, topRightRadius)
        path.quadTo(widthF - H * topRightRadius, H * topRightRadius, widthF - topRightRadius, 0f)
        path.close()
    }
}
