/*
 * Finds the current process name by matching this process's pid against ActivityManager's running
 * app processes, returning null when nothing matches or the lookup throws.
 */
package com.syvolio.live.base.utils

import android.app.ActivityManager
import android.content.Context

/**
 * 获取当前进程名
 * */
fun Context.getCurProcessName(): String? {
    try {
        val pid = android.os.Process.myPid()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If runningAppProcesses is null, iterating it throws NullPointerException and the catch
        // returns null.
        for (appProcess in am.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}
