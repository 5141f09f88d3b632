package com.syvolio.live.base.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import com.syvolio.live.R
import com.syvolio.live.base.eventbus.EventBusHelper
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.sensorslog.SensorPosition
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The base of the app's screens: a modal progress dialog, the requests the screen started
 * (disposed when it is destroyed), EventBus registration for the @Subscribe methods of
 * subclasses, and the screen's sensor position.
 */
open class FKBaseActivity : AppCompatActivity(), RequestDisposableCallback {

    private val compositeDisposable = CompositeDisposable()
    private var progressDialog: Dialog? = null

    /** The position sensor logs report for this screen; Unknown unless the screen names one. */
    open val sensorPosition: SensorPosition
        get() = SensorPosition.Unknown

    /** Screens that return true never show the startup ad when the app comes back. */
    open fun isStartupAdDisabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (EventBusHelper.hasSubscriberMethods(javaClass, FKBaseActivity::class.java)) {
            EventBusHelper.toggleRegister(this)
        }
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        hideProgressDialog()
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun addDisposable(disposable: Disposable) {
        if (isDestroyed) {
            disposable.dispose()
        } else {
            compositeDisposable.add(disposable)
        }
    }

    override fun getStartApiRequestContext(): Context = this

    /**
     * Shows a modal spinner over the screen. Calling it while one shows keeps that one; nothing
     * shows once the screen is finishing.
     */
    fun showProgressDialog() {
        if (isFinishing || isDestroyed) return
        if (progressDialog?.isShowing == true) return
        val dialog = progressDialog ?: Dialog(this).also { dialog ->
            dialog.setContentView(ProgressBar(this))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog = dialog
        }
        dialog.show()
    }

    /** Hides the spinner; does nothing when none shows. */
    fun hideProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun isProgressDialogShowing(): Boolean = progressDialog?.isShowing == true

    private var finishTransition: Pair<Int, Int>? = null

    /** The enter/exit animations finish() plays from now on when this screen closes. */
    fun setFinishTransition(@AnimRes enterAnim: Int, @AnimRes exitAnim: Int) {
        finishTransition = Pair(enterAnim, exitAnim)
    }

    override fun finish() {
        super.finish()
        finishTransition?.let { overridePendingTransition(it.first, it.second) }
    }

    /**
     * Called by LogoutHelper once the user is signed out and the startup screen is launched: this
     * screen closes.
     */
    open fun onLogout() {
        finish()
    }

    companion object {

        private var enterBackgroundTime = 0L

        /** When the app last went to the background (ms since the epoch); 0 before that. */
        @JvmStatic
        fun getEnterBackgroundTime(): Long = enterBackgroundTime

        @JvmStatic
        fun setEnterBackgroundTime(time: Long) {
            enterBackgroundTime = time
        }

        /**
         * Applies the enter/exit animations to the launch just requested from [context] (call
         * right after startActivity). Without animations it uses the app's common slide-in. A
         * context that is not an Activity does nothing.
         */
        @JvmStatic
        @JvmOverloads
        fun setActivityTransition(
            context: Context?,
            @AnimRes enterAnim: Int = R.anim.anim_activity_common_start,
            @AnimRes exitAnim: Int = R.anim.anim_activity_common_hide_by_start
        ) {
            (context as? Activity)?.overridePendingTransition(enterAnim, exitAnim)
        }
    }
}
