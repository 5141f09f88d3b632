/*
 * Relays swipe-card callbacks to the card views and turns raw scroll progress into swipe start and
 * stop events that subclasses can override.
 */
package com.syvolio.live.match.adapter

import com.syvolio.live.match.view.SwipeFilingContainerLinearLayout
import com.lorentzos.flingswipe.SwipeFlingAdapterView

open class FlingListenerAdapter(private val swipeView: SwipeFlingAdapterView?) : SwipeFlingAdapterView.onFlingListener {

    private var lastSwipeProgress = 0F

    override fun removeFirstObjectInAdapter() {
        val removeView = swipeView?.getChildAt(swipeView.firstVisiblePosition + 1)
        if (removeView is SwipeFilingContainerLinearLayout) {
            removeView.removeFirstObjectInAdapterCallback?.invoke()
        }
    }

    override fun onLeftCardExit(dataObject: Any?) {
        // Resetting to 0 lets the next card's first nonzero progress fire onSwipeStarted again.
        lastSwipeProgress = 0F
    }

    override fun onRightCardExit(dataObject: Any?) {
        lastSwipeProgress = 0F
    }

    override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {

    }

    override fun onScroll(progress: Float) {
        (swipeView?.selectedView as? SwipeFilingContainerLinearLayout)?.scrollCallback?.invoke(progress)
        // Only transitions fire: going from 0 to 0.3 starts a swipe, 0.3 to 0.5 fires nothing, and
        // 0.5 back to 0 stops it.
        if (lastSwipeProgress == 0F && progress != 0F) {
            onSwipeStarted()
        } else if (lastSwipeProgress != 0F && progress == 0F) {
            onSwipeStopped()
        }

        lastSwipeProgress = progress
    }

    open fun onSwipeStarted() { }

    open fun onSwipeStopped() { }
}
