/*
 * Draws a row of equal-width bars, one per page, and highlights the current one. Bar width comes
 * from availableWidth, which is the screen width minus a 46dp or 16dp allowance chosen by
 * matchWidth. applyAttributes sets it while matchWidth is still true, and setMatch changes it
 * later. Only buildIndicators, which runs when pagerCount is assigned, uses that width, so
 * setMatch must come before the pagerCount assignment to take effect.
 */
package com.syvolio.live.base.view.indicator

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth

class TopIndicatorLayout : LinearLayout {

    var pagerCount: Int = 0
        set(value) {
            field = value
            buildIndicators()
        }
    var currentPager: Int = 0
        set(value) {
            field = value
            updateSelection()
        }
    private var indicatorHeight: Int = 0
    private var spacing: Int = 0
    private var availableWidth: Int = 0
    private var matchWidth: Boolean = true
    private var selectedResId: Int = R.drawable.top_indicator_w
    private var unselectedResId: Int = R.drawable.top_indicator_g

    constructor(context: Context?) : super(context) {
        applyAttributes(context)
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        applyAttributes(context, attributeSet)
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        applyAttributes(context, attributeSet)
    }

    private fun buildIndicators() {
        removeAllViews()

        // One page or none gives an empty row.
        val isExpand = pagerCount <= 1
        if (!isExpand) {
            for (i in 0 until pagerCount) {
                val imageView = ImageView(context)
                // Width is the available width minus all the margins, split evenly. With 1000px,
                // 10px spacing and 4 pages, (1000 - 40) / 4 = 240px bars, each with 5px on both
                // sides, fill exactly 1000px; integer division can leave a few pixels unused.
                val layoutParams = LayoutParams(
                    (availableWidth - spacing * pagerCount) / pagerCount,
                    indicatorHeight
                )
                layoutParams.marginStart = spacing / 2
                layoutParams.marginEnd = spacing / 2
                imageView.layoutParams = layoutParams
                // FIT_XY stretches the drawable to the computed bar size.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageResource(if (i == currentPager) selectedResId else unselectedResId)
                addView(imageView)
            }
        }

        requestLayout()
        invalidate()
    }

    fun setMatch(match: Boolean) {
        // Does not rebuild the bars, so existing bars keep their old width until pagerCount is
        // assigned again.
        availableWidth = context.getScreenWidth() - if (match) {
            context.dpToPx(46)
        } else {
            context.dpToPx(16)
        }
        matchWidth = match
    }

    fun applyAttributes(context: Context?, attributeSet: AttributeSet? = null) {
        // matchWidth still holds its initializer value true here, so construction always uses the
        // 46dp allowance.
        availableWidth =
            context.getScreenWidth() - if (matchWidth) context.dpToPx(46) else context.dpToPx(16)
        // Reads the PagerIndicatorLayout styleable, taking index 3 as the bar height (default 2dp)
        // and index 0 as the spacing (default 3dp).
        val typedArray: TypedArray? =
            context?.obtainStyledAttributes(attributeSet, R.styleable.PagerIndicatorLayout)
        indicatorHeight = typedArray?.getDimensionPixelSize(
            3,
            this.context.dpToPx(2)
        ) ?: this.context.dpToPx(2)

        spacing = typedArray?.getDimensionPixelSize(
            0,
            this.context.dpToPx(3)
        ) ?: this.context.dpToPx(3)


        selectedResId = typedArray?.getResourceId(
            2,
            selectedResId
        ) ?: selectedResId

        unselectedResId = typedArray?.getResourceId(
            1,
            unselectedResId
        ) ?: unselectedResId

        typedArray?.recycle()

        buildIndicators()
    }

    private fun updateSelection() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageView) {
                // Child index matches page index because the bars are added in page order; a
                // currentPager out of range highlights none.
                child.setImageResource(if (i == currentPager) selectedResId else unselectedResId)
            }
        }
    }

}
