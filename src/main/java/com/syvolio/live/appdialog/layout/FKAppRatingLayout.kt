package com.syvolio.live.appdialog.layout

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.appdialog.model.AppDialogModel
import com.syvolio.live.appdialog.model.RateScene
import com.syvolio.live.appdialog.model.WindowType
import com.syvolio.live.appdialog.wrapper.AppDialogWrapper
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.utils.market.OpenAppStoreUtils
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKAppDialog

/**
 * The prompt to rate the app, shown in the middle of the screen: the positive button opens the
 * app's page in a store, the negative one the feedback page (UrlModel.urlUserFeedBack), the close
 * image just closes it. Each show adds one to LocalStore.appRatingShowCount and is reported with
 * CommonService.showWindowRecord; only one prompt shows at a time.
 */
class FKAppRatingLayout(context: Context) : FrameLayout(context) {

    private var dialog: FKAppDialog? = null

    init {
        AppDialogWrapper.track(context)
        inflate(R.layout.layout_app_rating, true)
        // Taps on the prompt stay in it rather than reaching the dialog's closing cover.
        isClickable = true
        findViewById<ImageView>(R.id.closeAppRatingImage).onSingleClick { dismiss() }
        findViewById<TextView>(R.id.positiveRatingButton).onSingleClick {
            OpenAppStoreUtils.openAroundAppStore(context)
            dismiss()
        }
        findViewById<TextView>(R.id.negativeRatingButton).onSingleClick {
            UrlRouter.openUrl(context, LocalStore.constantsResult.get()?.urlModel?.urlUserFeedBack)
            dismiss()
        }
    }

    /** Shows the prompt for scene, over the screen of this layout's context. */
    fun show(scene: RateScene) {
        show(scene, null)
    }

    /**
     * Shows the prompt; scene is null when the server asked for it (reported as
     * AppDialogWrapper.SERVER_SCENE), appRateRuleId the server rule that did.
     */
    fun show(scene: RateScene?, appRateRuleId: Long?) {
        if (showing) return
        val activity = context.findActivity() ?: AppDialogWrapper.currentActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        showing = true
        val appDialog = FKAppDialog.createFromWindow(activity.window)
        appDialog.hideAnimationEnd = { showing = false }
        appDialog.hideBySelfCallback = {
            showing = false
            true
        }
        dialog = appDialog
        AppDialogWrapper.showCentered(appDialog, this)
        LocalStore.appRatingShowCount = LocalStore.appRatingShowCount + 1
        AppDialogWrapper.recordShow(scene?.scene ?: AppDialogWrapper.SERVER_SCENE, WindowType.AppRate, appRateRuleId = appRateRuleId)
    }

    fun dismiss() {
        showing = false
        dialog?.forceHide()
        dialog = null
    }

    private fun Context.findActivity(): Activity? {
        var current: Context? = this
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    companion object {
        /** Whether a rating prompt is on screen now. */
        var showing = false
            private set

        /** Shows the dialogs a server answer asked for over the current screen. */
        fun showWindows(windows: List<AppDialogModel?>?) {
            AppDialogWrapper.showDialogs(windows)
        }
    }
}
