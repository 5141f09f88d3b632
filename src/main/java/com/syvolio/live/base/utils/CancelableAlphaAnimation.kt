/*
 * Fades views out while tracking at most one running fade per view. A WeakHashMap maps each view
 * to its animator, so a new fade or a call to setViewVisibility can cancel the old one first. A
 * fade that finishes removes its own entry and leaves the view INVISIBLE.
 */
package com.syvolio.live.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import java.util.WeakHashMap

object CancelableAlphaAnimation {

    private val animators = WeakHashMap<View, Animator>()

    fun startAlphaAnimation(view: View, delayTime: Long, animationTime: Long = 300) {
        // Clear old animation
        view.clearAnimation()
        // Removal comes before cancel because cancel runs the old listener, which removes the
        // view's entry and sets INVISIBLE. The new animator must not be stored yet, and the reset
        // to opaque and VISIBLE below must come after.
        animators.remove(view)?.cancel()

        view.alpha = 1f
        view.visibility = View.VISIBLE

        val animation = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        animation.apply {
            duration = animationTime
            // E.g. delayTime 500 with the default animationTime 300: the view stays fully visible
            // for 500 ms, then fades over 300 ms.
            startDelay = delayTime
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    animators.remove(view)
                    view.visibility = View.INVISIBLE
                }
            })

            animators[view] = this
            start()
        }
    }

    fun setViewVisibility(view: View?, visibility: Int = View.INVISIBLE) {
        view?.clearAnimation()
        // Alpha is reset to 1 only when a tracked fade was cancelled; cancelling runs its end
        // listener, which sets INVISIBLE before the requested visibility is applied.
        view?.let { v -> animators.remove(v)?.let { it.cancel(); v.alpha = 1f } }
        view?.visibility = visibility
    }
}
