package com.syvolio.live.appdialog.wrapper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import android.view.View

import android.widget.ImageView
import com.syvolio.live.R
import com.syvolio.live.appdialog.layout.FKAppRatingLayout
import com.syvolio.live.appdialog.model.AppDialogModel
import com.syvolio.live.appdialog.model.AppRatingModel
import com.syvolio.live.appdialog.model.FakeAvatarModel
import com.syvolio.live.appdialog.model.WebDialogModel
import com.syvolio.live.appdialog.model.WindowType
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKAppDialog
import com.syvolio.live.base.web.WebStyleEnum
import com.syvolio.live.base.web.WebStyleViewModel
import java.lang.ref.WeakReference

/**
 * Shows the dialogs the server asks for in its answers (AppDialogModel): the rating prompt
 * (FKAppRatingLayout), a web page as a card over the current screen (the page at
 * WEB_DIALOG_PATH/webId on the API host, opened through UrlRouter), or the prompt to replace an
 * avatar that does not look real. Each shown dialog is reported with CommonService.showWindowRecord.
 *
 * Dialogs asked for without a context go to the activity last resumed, which activityTracker keeps
 * once it is registered (the first call with a context registers it on the application).
 */
object AppDialogWrapper {

    private const val TAG = "AppDialogWrapper"

    /** The page a WebDialogModel shows, under the API host: /window/web/{webId}. */
    const val WEB_DIALOG_PATH = "/window/web/"

    /** The scene reported for the dialogs the server itself asks for. */
    const val SERVER_SCENE = "server"

    private var resumedActivity: WeakReference<Activity>? = null
    private var trackerRegistered = false

    /** Keeps the last resumed activity; registered on the application by track(). */
    val activityTracker: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumedActivity = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (resumedActivity?.get() === activity) resumedActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            resumedActivity = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /** Registers activityTracker once and remembers context's activity, if it has one. */
    fun track(context: Context?) {
        context ?: return
        context.findActivity()?.let {
            if (!it.isFinishing && !it.isDestroyed) resumedActivity = WeakReference(it)
        }
        if (!trackerRegistered) {
            (context.applicationContext as? Application)?.let {
                it.registerActivityLifecycleCallbacks(activityTracker)
                trackerRegistered = true
            }
        }
    }

    /** The activity dialogs without a context go to, or null when none is alive. */
    fun currentActivity(): Activity? =
        resumedActivity?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    /** Shows the dialog model asks for over context's screen; a null model or context shows nothing. */
    @JvmStatic
    fun showDialog(context: Context?, model: AppDialogModel?) {
        track(context)
        val activity = context?.findActivity() ?: currentActivity()
        if (activity == null || model == null) return
        when (model) {
            is AppRatingModel -> FKAppRatingLayout(activity).show(null, model.appRateRuleId)
            is WebDialogModel -> showWebDialog(activity, model)
            is FakeAvatarModel -> showFakeAvatarDialog(activity)
            else -> Log.w(TAG, "no dialog for window type ${model.windowType}")
        }
    }

    /** Shows each of models over the current activity; nothing when no activity is known. */
    @JvmStatic
    fun showDialogs(models: List<AppDialogModel?>?) {
        val activity = currentActivity()
        if (activity == null) {
            Log.w(TAG, "no activity to show ${models?.size ?: 0} dialogs in")
            return
        }
        models?.forEach { showDialog(activity, it) }
    }

    private fun showWebDialog(activity: Activity, model: WebDialogModel) {
        val webId = model.webId ?: return
        val url = NetworkClient.baseUrl().trimEnd('/') + WEB_DIALOG_PATH + webId
        if (UrlRouter.openUrl(activity, url, WebStyleViewModel(WebStyleEnum.CardStyle))) {
            recordShow(SERVER_SCENE, WindowType.Web, webId = webId)
        }
    }

    private fun showFakeAvatarDialog(activity: Activity) {
        val dialog = FKAppDialog.createFromWindow(activity.window)
        val content = dialog.inflate(R.layout.layout_fake_avatar_dialog, false)
        content.isClickable = true
        content.findViewById<ImageLoaderView>(R.id.fakeAvatarImage)
            .loadImage(LocalStore.currentUser.get()?.avatarImage)
        content.findViewById<ImageView>(R.id.fakeAvatarCloseImage).onSingleClick { dialog.forceHide() }
        showCentered(dialog, content)
        recordShow(SERVER_SCENE, WindowType.FakeAvatar)
    }

    /** Puts content in the middle of dialog's screen and shows it. */
    internal fun showCentered(dialog: FKAppDialog, content: View): FKAppDialog {
        // The content is centred in a container as tall as the screen; an offset of the whole
        // height brings that container to the top.
        dialog.positionCalculate = object : FKAppDialog.AppDialogPositionCalculatePositionInterface {
            override fun calculateOffset(height: Int): Float = dialog.parentView.measuredHeight.toFloat()
        }
        return dialog.setContent(content).attachToParent()
    }

    /** Tells the server a dialog was shown; failures are ignored. */
    internal fun recordShow(scene: String, type: WindowType, appRateRuleId: Long? = null, webId: Long? = null) {
        if (!LocalStore.isNetworkRequestAllowed()) return
        NetworkClient.uploadService
            .showWindowRecord(scene, type.type, appRateRuleId, webId)
            .handle({}, { true })
    }

    private fun Context.findActivity(): Activity? {
        var current: Context? = this
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

}
