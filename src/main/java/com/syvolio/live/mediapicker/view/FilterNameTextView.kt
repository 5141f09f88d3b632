package com.syvolio.live.mediapicker.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.syvolio.live.base.extension.dpToPx

/**
 * The filter name shown over the preview when a swipe changes the filter: it slides in from the
 * side the swipe came from, stays a moment and fades out.
 */
class FilterNameTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var nameAnimator: AnimatorSet? = null

    /**
     * toNext: the swipe went left (next filter), so the name comes in from the right.
     */
    fun showFilterName(toNext: Boolean, name: String) {
        stopNameAnimation()
        text = name
        alpha = 0f
        visibility = View.VISIBLE
        val offset = context.dpToPx(40).toFloat()
        nameAnimator = AnimatorSet().apply {
            playSequentially(
                AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(this@FilterNameTextView, View.TRANSLATION_X, if (toNext) offset else -offset, 0f),
                        ObjectAnimator.ofFloat(this@FilterNameTextView, View.ALPHA, 0f, 1f)
                    )
                    duration = 200L
                },
                ObjectAnimator.ofFloat(this@FilterNameTextView, View.ALPHA, 1f, 0f).apply {
                    startDelay = 800L
                    duration = 300L
                }
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.INVISIBLE
                }
            })
            start()
        }
    }

    fun stopNameAnimation() {
        nameAnimator?.removeAllListeners()
        nameAnimator?.cancel()
        nameAnimator = null
        visibility = View.INVISIBLE
    }
}
