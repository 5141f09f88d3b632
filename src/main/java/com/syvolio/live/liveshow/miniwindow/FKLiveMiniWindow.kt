package com.syvolio.live.liveshow.miniwindow

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.entity.FKZGLiveEntity
import com.syvolio.live.liveshow.miniwindow.FKLiveMiniWindowUtil.initLayoutParams
import kotlinx.android.synthetic.main.layout_live_mini_window.view.*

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
    private var preparedView: View? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var shownAt = 0L

    /** Whether a mini window is on the screen. */
    val isNoEmptyWindows: Boolean
        get() = windowView != null

    /**
     * Prepares the window to show: its view (a tap goes back to the live room, the close button
     * closes it) and the layout params it is added with.
     */
    fun init(context: Context, lp: WindowManager.LayoutParams) {
        layoutParams = lp
        preparedView = LayoutInflater.from(context).inflate(R.layout.layout_live_mini_window, null).apply {
            miniLiveShowActor.onSingleClick { FKLiveMiniWindowUtil.backToLiveRoom() }
            miniLiveShowClose.onSingleClick { close("关闭按钮") }
        }
    }

    /**
     * Shows the current live show (FKLiveConstantsData) in a window over every screen and plays its
     * stream there; entrance (where it was opened) is logged. Does nothing without a show or while a
     * window is shown.
     */
    fun show(activity: Activity?, entrance: String?) {
        val context = activity?.applicationContext ?: return
        if (windowView != null || FKLiveConstantsData.liveShowModel == null) return
        WindowManager.LayoutParams().initLayoutParams(context)
        val view = preparedView ?: return
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, layoutParams)
        windowView = view
        shownAt = SystemClock.elapsedRealtime()
        FKZGLiveEntity.load(view.miniLiveShowActor)
        FKLiveMiniWindowUtil.trackMiniLiveShow(entrance)
    }

    /** Takes the window off the screen to go back to its live room, which stays the current show. */
    fun hide(reason: String) {
        if (remove()) FKLiveMiniWindowUtil.logMiniLiveExit(reason)
    }

    /**
     * Removes the shown window, if any, and leaves its live show; reason says who closed it (logout
     * and the media picker close it with force).
     */
    fun close(reason: String, force: Boolean = false) {
        if (!remove()) return
        Log.d(TAG, "close: $reason, force: $force")
        FKZGLiveEntity.stop()
        FKLiveMiniWindowUtil.logMiniLiveExit(reason)
        FKLiveConstantsData.resetLiveConstantsData()
    }

    /** False when no window was shown; records how long it showed. */
    private fun remove(): Boolean {
        val view = windowView ?: return false
        windowView = null
        preparedView = null
        FKLiveConstantsData.miniLiveViewDuration = (SystemClock.elapsedRealtime() - shownAt) / 1000
        if (view.isAttachedToWindow) {
            (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeViewImmediate(view)
        }
        return true
    }
}
