/*
 * Draws concentric circles that grow and fade in a staggered loop. The constructors read a
 * drawable from styled attributes and add circleCount full-size, centered, transparent child
 * views. startAnimation posts work that gives each child its own looping AnimatorSet, which scales
 * it from mScaleX/mScaleY to mToScaleX/mToScaleY and fades it from mAlpha to mToAlpha.
 * stopAnimation cancels those sets. A shared token lets a posted start drop itself if a later
 * start or stop came first, and setVisibility starts or stops the circles when visibility actually
 * changes.
 */
package com.syvolio.live.liveshow.view.giftpicker

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import com.syvolio.live.R

class FKLiveSuperWaterView : RelativeLayout {
    var mScaleX = 1.0f
    var mScaleY = 1.0f
    var mToScaleX = 1.0f
    var mToScaleY = 1.0f
    var mAlpha = 0.7f
    var mToAlpha = 0.0f

    /**
     * 圆框数量
     */
    var circleCount = 2
        set(value) {
            field = value
            // The running sets target the children that addCircleViews is about to remove, so they
            // are stopped first and rebuilt afterwards for the new children.
            val oldAnimating = animatorSets.isNotEmpty()
            if (oldAnimating) {
                stopAnimation()
            }
            addCircleViews()
            if (oldAnimating) {
                startAnimation()
            }
        }
    private var circleDrawableRes = R.drawable.shape_circle_red_bg

    private var animatorSets = mutableListOf<AnimatorSet>()

    /**
     * Each start and stop bumps this, so a posted start runs only if no later call has bumped it
     * since.
     */
    private var startToken = 0

    /**
     * 单个圆框的动画时长
     * 相邻圆框的动画间隔 duration / [circleCount]
     */
    var duration = 4000L

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context?) : super(context) {
        loadAttributes(context)
    }

    /**
     * 开始动画
     */
    fun startAnimation() {
        val token = ++startToken
        post {
            // For example, start makes the token 1 and a stop before the post runs makes it 2, so
            // this post returns without animating.
            if (token != startToken) return@post
            // Cancels every set and empties the list in one pass, so a second start does not stack
            // animators on the same children.
            animatorSets.removeAll {
                it.cancel()
                true
            }

            for (index in 0 until childCount) {
                val childView = getChildAt(index)
                val animatorSet = AnimatorSet()
                animatorSet.duration = duration
                // With duration 4000 and 2 children, child 0 starts at once and child 1 after 2000
                // ms. With no children the loop never runs, so there is no division by zero.
                animatorSet.startDelay = index * (duration / childCount)
                animatorSet.interpolator = LinearInterpolator()
                val animScaleX = ObjectAnimator.ofFloat(
                    childView,
                    SCALE_X,
                    mScaleX,
                    mToScaleX
                )
                // Repeats are set on each animator, not on the set. The set's duration is applied
                // to every animator in it.
                animScaleX.repeatCount = 10000
                val animScaleY = ObjectAnimator.ofFloat(
                    childView,
                    SCALE_Y,
                    mScaleY,
                    mToScaleY
                )
                animScaleY.repeatCount = 10000
                val animAlpha = ObjectAnimator.ofFloat(
                    childView,
                    ALPHA,
                    mAlpha,
                    mToAlpha
                )
                animAlpha.repeatCount = 10000
                animatorSet.play(animScaleX).with(animScaleY).with(animAlpha)
                animatorSet.start()
                animatorSets.add(animatorSet)
            }
        }
    }

    /**
     * 关闭动画
     */
    fun stopAnimation() {
        startToken++
        animatorSets.removeAll {
            it.cancel()
            true
        }
    }

    override fun setVisibility(visibility: Int) {
        // Setting the same visibility again passes through without restarting the ripple.
        if (getVisibility() == visibility) {
            super.setVisibility(visibility)
            return
        }

        super.setVisibility(visibility)
        when (visibility) {
            View.GONE, View.INVISIBLE -> stopAnimation()
            View.VISIBLE -> startAnimation()
        }
    }

    private fun loadAttributes(context: Context?, attrs: AttributeSet? = null) {
        // Reads the drawable from index 0 of the styleable. A null context or a missing attribute
        // keeps the red circle default.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.FKLiveSuperWaterView)
        val drawableId = typedArray?.getResourceId(
            0,
            circleDrawableRes
        )
        circleDrawableRes = drawableId ?: circleDrawableRes
        addCircleViews()
        typedArray?.recycle()
    }

    private fun addCircleViews() {
        removeAllViews()
        for (i in 0 until circleCount) {
            val childView = View(context)
            val layoutParam =
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            layoutParam.addRule(CENTER_IN_PARENT)
            childView.layoutParams = layoutParam
            childView.setBackgroundResource(circleDrawableRes)
            // Each circle stays hidden until its animator sets its alpha.
            childView.alpha = 0f
            addView(childView)
        }
    }
}
