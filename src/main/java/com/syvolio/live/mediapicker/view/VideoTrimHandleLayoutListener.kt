/*
 * Callbacks for trim handle moves, with integer start and end ratios plus current, and for layout
 * changes.
 */
package com.syvolio.live.mediapicker.view

interface VideoTrimHandleLayoutListener {

    fun onTrimHandleMoved(
        startRatio: Int,
        endRatio: Int,
        current: Int
    )

    fun onTrimLayoutChanged()
}
