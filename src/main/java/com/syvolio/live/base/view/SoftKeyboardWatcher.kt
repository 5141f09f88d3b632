/*
 * Reports soft keyboard show and hide changes for an activity from global layout events on its
 * content view. watchKeyboard records the visible frame's bottom once, then on each layout treats
 * a rise of more than the navigation bar height as a visible keyboard. It calls unwatchKeyboard
 * first, so a repeated call replaces the earlier listener.
 */
package com.syvolio.live.base.view

import android.graphics.Rect
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import com.syvolio.live.base.extension.getNavigationBarHeight
import kotlin.math.abs

class SoftKeyboardWatcher(private val activity: FragmentActivity) {

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Starts null, so the first layout reports; unwatching doesn't reset it, so a rewatch reports
     * only changes.
     */
    private var keyboardVisible: Boolean? = null

    fun watchKeyboard(callback: (heightDifference: Int, visible: Boolean) -> Unit) {
        // Get root View.
        // Or you can use any view which attached to the window.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        unwatchKeyboard()
        val visibleRect = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleRect)
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(r)
                // E.g. baseline 2000 and current 1200 give 800.
                val heightDiff = visibleRect.bottom - r.bottom
                val visible = heightDiff > activity.getNavigationBarHeight()
                if (keyboardVisible != visible) {
                    keyboardVisible = visible
                    callback(abs(visibleRect.bottom - r.bottom), visible)
                }
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun unwatchKeyboard() {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
