/*
 * Singleton cache of screen dimensions and a height set from outside. The min and max side getters
 * read the default display through WindowManager and treat a stored 0 as not yet loaded.
 * customHeight is simply stored and returned.
 */
package com.syvolio.live.base.extension

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object Size {
    private var width: Int = 0
    private var height: Int = 0
    private var customHeight: Int = 0


    fun setCustomHeight(height: Int) {
        customHeight = height
    }

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getCustomHeight(): Int = customHeight

    fun getMinSideLength(context: Context?): Int {
        // Width and height are cached on first use.
        if (width == 0) {
            width = getScreenSize(context)?.x ?: 1
        }
        if (height == 0) {
            height = getScreenSize(context)?.y ?: 1
        }

        return width.coerceAtMost(height)
    }

    /**
     * Loads only the height when it is zero, then compares it with whatever width is cached.
     */
    fun getMaxSideLength(context: Context?): Int {
        if (height == 0) {
            height = getScreenSize(context)?.y ?: 1
        }

        return height.coerceAtLeast(width)
    }

    private fun getScreenSize(context: Context?): Point? {
        // If the context is null or the service is not a WindowManager, the display is null and
        // the Point stays at 0,0. The cached value then stays 0 and is fetched again on the next
        // call.
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        return size
    }


    fun init(context: Context?) {
        context?.let {
            it.getScreenWidth()
        }

        context?.let {
            it.getScreenHeight()
        }
    }
}
