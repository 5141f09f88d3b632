/*
 * Sets an activity's status bar colour and icon style. It does nothing for a null activity and
 * prints any exception instead of throwing. From API 23 the window draws the status bar in the
 * given colour, while lower levels force it to black.
 */
package com.syvolio.live.base.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * lightMode : 该界面状态栏字体是深色还是浅色
 *
 * color : 设置状态栏背景色
 */
fun setStatusBarStyle(activity: Activity?, lightMode: Boolean = false, color: Int = 0) {
    if (activity == null) {
        return
    }

    try {
        when {
            // API 23 is the level that added View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
            Build.VERSION.SDK_INT >= 23 -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // When lightMode is true the light-status-bar flag is left off, so status bar
                // icons stay light. When it is false the flag is set, giving dark icons. Both
                // branches use LAYOUT_FULLSCREEN, so content is laid out behind the status bar.
                if (lightMode) {
                    activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                } else {
                    activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                }
                // The translucent flag is cleared first, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // needed for statusBarColor to take effect.
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The default color of 0 is fully transparent.
                activity.window.statusBarColor = color
            }
            Build.VERSION.SDK_INT < 23 -> {// 设置黑色的沉浸式( android 6.0及以上支持字体颜色变化)
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //清除状态栏颜色
                activity.window.statusBarColor = 0
                //设置状态栏颜色
                activity.window.statusBarColor = Color.BLACK
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
