/*
 * A row of dot images that marks the current page of a pager. Setting pagerCount rebuilds all the
 * dots, while setting currentPager only swaps the image on dots that already exist, so pagerCount
 * should be set first. applyAttributes, which every constructor calls, reads the dot size, padding
 * and both images from the PagerIndicatorLayout styleable. It ends with a build that leaves the
 * row empty, because pagerCount is still 0.
 */
package com.syvolio.live.base.view.indicator

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx

class PagerIndicatorLayout : LinearLayout {

    /**
     * Rebuilds on every assignment, even when the value is unchanged.
     */
    var pagerCount: Int = 0
        set(value) {
            field = value
            buildIndicators()
        }
    /**
     * A value outside 0 until pagerCount leaves every dot unselected.
     */
    var currentPager: Int = 0
        set(value) {
            field = value
            updateSelection()
        }
    private var dotSize: Int = 0
    private var dotPadding: Int = 0
    /**
     * Property initializers run before the constructor bodies, so these defaults are already set
     * when applyAttributes uses them as fallbacks.
     */
    private var selectedResId: Int = R.mipmap.page_dot_white
    private var unselectedResId: Int = R.mipmap.page_dot_gray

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

        // One page or none shows no dots at all.
        if (pagerCount > 1) {
            for (i in 0 until pagerCount) {
                val imageView = ImageView(context)
                // Each cell is a square of dotSize plus the padding on both sides; a 6dp dot with
                // 3dp padding gives a 12dp cell with the image inset to 6dp.
                imageView.layoutParams = LayoutParams(
                    dotSize + (dotPadding * 2),
                    dotSize + (dotPadding * 2)
                )
                imageView.setPadding(
                    dotPadding, dotPadding, dotPadding, dotPadding
                )
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setImageResource(if (i == currentPager) selectedResId else unselectedResId)
                addView(imageView)
            }
        }

        gravity = Gravity.CENTER
        requestLayout()
        invalidate()
    }

    fun applyAttributes(context: Context?, attributeSet: AttributeSet? = null) {
        // A null context gives a null array, and every value then falls back to its default
        // through the elvis operator, measured with the view's own context.
        val typedArray: TypedArray? =
            context?.obtainStyledAttributes(attributeSet, R.styleable.PagerIndicatorLayout)
        dotSize = typedArray?.getDimensionPixelSize(
            3,
            this.context.dpToPx(6)
        ) ?: this.context.dpToPx(6)

        dotPadding = typedArray?.getDimensionPixelSize(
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
                // Child index i stands for page i because buildIndicators adds the dots in page
                // order.
                child.setImageResource(if (i == currentPager) selectedResId else unselectedResId)
            }
        }
    }

}
