/*
 * Supports the floating mini window that keeps a live show playing after the viewer leaves the
 * room. It checks and requests the overlay permission, sizes and configures the window's
 * WindowManager.LayoutParams, reports mini-window enter, click and close events to analytics, and
 * reopens the viewer room. All methods share state held elsewhere: the current show and its status
 * in FKLiveConstantsData, flags in LocalStore, and the FKLiveMiniWindow singleton. showMiniWindow
 * checks the permission before showing the window and otherwise shows a user guide;
 * initLayoutParams sizes the params and passes them to FKLiveMiniWindow.init before it sets the
 * window type, flags and format.
 */
package com.syvolio.live.liveshow.miniwindow

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import com.syvolio.live.AppApplication
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.sensorslog.SensorsAppLifeCycleLog
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.base.sensorslog.SensorsLogMiniLiveShow
import com.syvolio.live.base.sensorslog.SensorsLogSetting
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.liveshow.activity.FKBaseLiveActivity
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.constants.FKLiveType
import com.syvolio.live.liveshow.entity.FKLiveUtil

object FKLiveMiniWindowUtil {

    /**
     * Checks run in a fixed priority: an ended show comes first, then a visible mini window, then
     * being inside a live activity; anything else gives null. For example, a running show with the
     * mini window open and local audio muted gives MiniLiveShowSoundClose, while a null mute
     * result counts as sound open because of the == true test.
     */
    fun getLiveShowState(activity: Activity?): SensorsAppLifeCycleLog.LiveShowState? {
        return if (FKLiveConstantsData.fkLiveType == FKLiveType.End) {
            if (activity is FKBaseLiveActivity<*>) {
                SensorsAppLifeCycleLog.LiveShowState.LiveBroadcastIsOver
            } else null
        } else if (FKLiveMiniWindow.getInstance().isNoEmptyWindows) {
            if (FKLiveUtil.isLocalAudioMute() == true) {
                SensorsAppLifeCycleLog.LiveShowState.MiniLiveShowSoundClose
            } else {
                SensorsAppLifeCycleLog.LiveShowState.MiniLiveShowSoundOpen
            }
        } else if (activity is FKBaseLiveActivity<*>) {
            SensorsAppLifeCycleLog.LiveShowState.LiveRoomRunning
        } else null
    }

    fun showMiniWindow(
        activity: Activity?,
        entrance: String?,
        share: Boolean = true
    ) {
        // With the permission granted the window opens at once; otherwise the user guide is shown,
        // with a null scene when the activity is not a viewer activity.
        if (checkOverlayPermission(activity)) {
            FKLiveMiniWindow.getInstance().show(activity, entrance)
        } else {
            val sensorScene = (activity as? FKLiveForViewerActivity)?.mViewModel()?.scene
            FKLiveUtil.showUserGuide(share, sensorScene, share)
        }
    }

    /**
     * Every call also records the current permission state in analytics. Settings.canDrawOverlays
     * exists only from API 23; below that the overlay permission is granted at install, so the
     * result is true.
     */
    fun checkOverlayPermission(context: Context?): Boolean {
        val result: Boolean
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                result = false
                SensorsLogSetting.updateMiniLiveShowPermissionState(false)
            } else {
                result = true
                SensorsLogSetting.updateMiniLiveShowPermissionState(true)
            }
        } else {
            result = true
            SensorsLogSetting.updateMiniLiveShowPermissionState(true)
        }
        return result
    }

    /**
     * The result has three states: false for a null activity, in which case the callback is not
     * invoked; true when the permission is already granted, after the callback gets true; null
     * when the dialog is shown and the answer arrives later through the callback or the activity
     * result.
     */
    fun requestOverlayPermission(activity: Activity?, callback: ((enable: Boolean) -> Unit)?): Boolean? {
        if (activity == null) return false
        if (Build.VERSION.SDK_INT >= 23) {
            return if (!Settings.canDrawOverlays(activity)) {
                AlertDialogExtension.createBuilder(activity).apply {
                    setMessage(activity.getString(R.string.mini_live_permission))
                    setPositiveButton(R.string.go_to_open) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        // This action string is the value of
                        // Settings.ACTION_MANAGE_OVERLAY_PERMISSION, and the package: URI opens
                        // the settings page for this app directly.
                        val intent = Intent().setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                        intent.data = Uri.parse("package:${activity.packageName}")
                        try {
                            // The settings screen reports back with request code 200. If no
                            // activity handles the intent, the callback receives false.
                            activity.startActivityForResult(intent, 200)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            callback?.invoke(false)
                        }
                    }
                    // Declining shows the guide, records the permission as off and reports false
                    // to the caller.
                    setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                        FKLiveUtil.showUserGuide(true, (activity as? FKLiveForViewerActivity)?.mViewModel()?.scene)
                        SensorsLogSetting.updateMiniLiveShowPermissionState(false)
                        dialogInterface.dismiss()
                        callback?.invoke(false)
                    }
                    // The dialog is not cancelable, so it can only close through one of its two
                    // buttons.
                    setCancelable(false)
                }.createShow()
                null
            } else {
                callback?.invoke(true)
                true
            }
        } else {
            callback?.invoke(true)
            return true
        }
    }

    /**
     * Nothing is logged when no live show model is stored; the viewer level comes from the
     * signed-in user and may be null.
     */
    fun trackMiniLiveShow(type: String?) {
        FKLiveConstantsData.liveShowModel?.apply {
            val liveShowItemId = this.itemId
            val associatedId = this.user.userId()
            val nickname = this.user.nickname
            val anchorLevel = this.user.anchorLevel
            val viewerLevel = LocalStore.currentUser.get()?.viewerLevel
            val aloha = this.user.aloha
            SensorsLogMiniLiveShow.enterMiniWindow(
                type,
                liveShowItemId,
                associatedId,
                nickname,
                anchorLevel,
                viewerLevel,
                aloha,
                FKLiveConstantsData.fkLiveType.type
            )

        }
    }

    /**
     * Sizing depends on the stream count. Exactly one stream gives a portrait 108x156 dp window.
     * Any other count, including zero, two or a null list, gives a landscape 156x116 dp window, so
     * a show with two streams is laid out landscape.
     */
    fun WindowManager.LayoutParams.setLayoutParams(context: Context?) {
        Log.d("ZGEntityLog", "setLayoutParams " + FKLiveUtil.getStreamIds()?.size)
        if (FKLiveUtil.getStreamIds()?.size == 1) {
            this.width = context.dpToPx(108)
            this.height = context.dpToPx(156)
        } else {
            this.width = context.dpToPx(156)
            this.height = context.dpToPx(116)
        }
    }

    /**
     * Logs the click, hides the mini window with a reason label, and reopens the viewer activity
     * with the stored model, using the application context because no activity is at hand.
     */
    fun backToLiveRoom() {
        FKLiveConstantsData.liveShowModel?.let { liveShowModel ->
            val liveShowItemId = liveShowModel.itemId
            val associatedId = liveShowModel.user.userId()
            val nickname = liveShowModel.user.nickname
            val anchorLevel = liveShowModel.user.anchorLevel
            val viewerLevel = LocalStore.currentUser.get()?.viewerLevel
            val aloha = liveShowModel.user.aloha
            SensorsLogMiniLiveShow.miniWindowClick(
                liveShowItemId,
                associatedId,
                nickname,
                anchorLevel,
                viewerLevel,
                aloha,
                FKLiveConstantsData.fkLiveType.type
            )
            FKLiveMiniWindow.getInstance().hide("小窗回到直播")
            FKLiveForViewerActivity.start(
                AppApplication.instance.baseContext,
                FKLiveForViewerViewModel(
                    liveShowModel,
                    null,
                    SensorsLogLiveShow.EnterLiveShowSource.LiveShowEnterMiniLive.source,
                    null,
                    null,
                    true
                )
            )
        }
    }

    /**
     * Acts only when the close-button flag is true and clears it, so it runs once per time that
     * flag is set. liveShowOverlayPermissionGoOpen ends up true exactly when overlays are not yet
     * allowed.
     */
    fun resetMiniWindowSetting(activity: Activity?) {
        if (LocalStore.liveShowMiniWindowCloseBtn.get() == true) {
            LocalStore.liveShowMiniWindowCloseBtn.set(false)
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(activity)) {
                    LocalStore.liveShowOverlayPermissionGoOpen.set(true)
                    SensorsLogSetting.updateMiniLiveShowPermissionState(false)
                } else {
                    LocalStore.liveShowOverlayPermissionGoOpen.set(false)
                    SensorsLogSetting.updateMiniLiveShowPermissionState(true)
                }
            } else {
                LocalStore.liveShowOverlayPermissionGoOpen.set(false)
                SensorsLogSetting.updateMiniLiveShowPermissionState(true)
            }
        }
    }

    /**
     * While a live show model is stored, miniLiveViewDuration must be set, or the non-null
     * assertion throws before anything is logged.
     */
    fun logMiniLiveExit(type: String?) {
        FKLiveConstantsData.liveShowModel?.let { liveShowModel ->
            val miniLiveViewDuration = FKLiveConstantsData.miniLiveViewDuration!!.toInt()
            val liveShowItemId = liveShowModel.itemId
            val associatedId = liveShowModel.user.userId()
            val nickname = liveShowModel.user.nickname
            val anchorLevel = liveShowModel.user.anchorLevel
            val viewerLevel = LocalStore.currentUser.get()?.viewerLevel
            val aloha = liveShowModel.user.aloha
            SensorsLogMiniLiveShow.miniWindowClose(
                type,
                miniLiveViewDuration,
                liveShowItemId,
                associatedId,
                nickname,
                anchorLevel,
                viewerLevel,
                aloha,
                FKLiveConstantsData.fkLiveType.type
            )
        }
        // The duration is cleared even when no model is stored, so the next mini-window session
        // starts without it.
        FKLiveConstantsData.miniLiveViewDuration = null
    }

    /**
     * Defaults to the portrait size, then setLayoutParams replaces it according to the current
     * stream count.
     */
    fun WindowManager.LayoutParams.initLayoutParams(context: Context) {
        this.width = context.dpToPx(108)
        this.height = context.dpToPx(156)
        this.windowAnimations = android.R.style.Animation_Translucent
        Log.d("MiniLiveUtil", "initLayoutParams streamIds:" + FKLiveUtil.getStreamIds())
        setLayoutParams(context)

        // Anchors the window to the bottom corner on the end side, which is the right side in
        // left-to-right layouts.
        this.gravity = Gravity.BOTTOM or Gravity.END
        FKLiveMiniWindow.getInstance().init(context, this)
        // Overlay window type depends on the API level; below N fall back to a toast window without permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 26 only TYPE_APPLICATION_OVERLAY may be used for app overlays; TYPE_PHONE
            // is kept for API 24 and 25.
            this.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else WindowManager.LayoutParams.TYPE_PHONE
        } else {
            // PackageManager.checkPermission returns PERMISSION_GRANTED, which is 0, when the
            // permission is held.
            val hasPermission = context.packageManager?.checkPermission(
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                context.packageName
            ) == 0
            this.type = if (hasPermission) {
                WindowManager.LayoutParams.TYPE_PHONE
            } else WindowManager.LayoutParams.TYPE_TOAST
        }
        // Assigning the flags replaces any flags set earlier. FLAG_NOT_FOCUSABLE lets key and
        // input-method events reach the app underneath.
        this.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // RGBA_8888 gives the surface an alpha channel, which the translucent animation and
        // rounded content need.
        this.format = PixelFormat.RGBA_8888
    }

}
