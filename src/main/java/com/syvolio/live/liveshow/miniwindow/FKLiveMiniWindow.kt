package com.syvolio.live.liveshow.miniwindow

import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager

/**
 * The floating mini window of a live show: one for the whole app. It holds the window's view while
 * one is shown and takes it off the screen on close.
 */
class FKLiveMiniWindow private constructor() {

    companion object {
        private const val TAG = "FKLiveMiniWindow"

        private val shared = FKLiveMiniWindow()

        @JvmStatic
        fun getInstance(): FKLiveMiniWindow = shared
    }

    private var windowView: View? = null

    /**
     * Removes the shown window, if any; reason says who closed it (logout and the media picker
     * close it with force).
     */
    fun close(reason: String, force: Boolean = false) {
        val view = windowView ?: return
        Log.d(TAG, "close: $reason, force: $force")
        windowView = null
        if (view.isAttachedToWindow) {
            (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeViewImmediate(view)
        }
    }
}
