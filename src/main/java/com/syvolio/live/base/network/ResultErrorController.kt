/*
 * Turns a failed request's throwable into a user-facing reaction. A ResultException is checked in
 * a fixed order: first two reserved error codes, then the caller's per-code handlers, then a
 * handler picked by the exception's style string. Any other throwable is treated as a network
 * failure. For those, the caller's onNetworkError callback replaces the default network-error
 * toast, except that an unknown host marks the client offline instead. The nested
 * ErrorMessageHandler is built once per controller and shares its context.
 */
package com.syvolio.live.base.network

import android.app.Activity
import android.content.Context
import android.util.Log
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.network.event.InvalidEvent
import com.syvolio.live.base.network.event.JumpToWebEvent
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.base.web.FKBaseWebActivity
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ResultErrorController(
    val context: Context?,
    val errorHandlers: Map<Int, (String?) -> Unit>?,
    val onNetworkError: (() -> Unit)?
) {
    fun handleError(error: Throwable?) {
        Log.e(ResultErrorHandler::class.java.simpleName, "error", error)
        if (error is ResultException) {
            dispatchError(error)
        } else {
            handleGenericError(error)
        }
    }

    /**
     * Returns true when the code is one of the two reserved codes, which stops further dispatch.
     * For JumpToNoCloseWeb it returns true even when the web flag is off, so that error then
     * produces no visible reaction.
     */
    private fun handleKnownError(error: ResultException): Boolean {
        if (error.errorCode == RequestErrorCode.AuthFail.value) {
            EventBus.getDefault().post(InvalidEvent())
            if (error.errorMessage != null) {
                FKToastView.showToast(error.errorMessage)
            }
            return true
        } else if (error.errorCode == RequestErrorCode.JumpToNoCloseWeb.value) {
            if (FKBaseWebActivity.webEnterpriseEnable()) {
                // The event is posted sticky, so a subscriber that registers afterwards still
                // receives it.
                EventBus.getDefault().postSticky(JumpToWebEvent(error.jumpUrl, false))
                FKBaseWebActivity.closeWebEnterpriseEnable(false)
            }
            return true
        }
        return false
    }

    private fun dispatchError(error: ResultException) {
        // Reserved codes win over caller handlers, and those win over the style handler. Because
        // of the short-circuit, handleByCode runs only when handleKnownError returned false.
        if (handleKnownError(error) || handleByCode(error)) {
            return
        }
        // A null style, or a style other than "alert", "jump" or "toast", leaves the error with no
        // visible reaction.
        error.style
            ?.let { this.messageHandler.handlers[it] }
            ?.let { it(error) }
    }

    /**
     * Property initializers run in declaration order at construction, so this reads the
     * constructor's context even though it is declared below the methods.
     */
    private val messageHandler = ErrorMessageHandler(context)

    class ErrorMessageHandler(context: Context?) {
        private val toastHandler =
            { error: ResultException? -> FKToastView.showToast(error?.errorMessage) }
        // A dialog needs an Activity, so a null or non-Activity context falls back to a toast with
        // the same message.
        private val alertHandler = { e: ResultException? ->
            if (context is Activity) {
                showAlert(e?.errorMessage, context)
            } else {
                FKToastView.showToast(e?.errorMessage)
            }
        }
        private val jumpHandler =
            { error: ResultException? -> EventBus.getDefault().postSticky(JumpToWebEvent(error?.jumpUrl)) }

        val handlers = mapOf(
            "alert" to this.alertHandler,
            "jump" to this.jumpHandler,
            "toast" to this.toastHandler
        )

        private fun showAlert(message: String?, context: Activity?) {
            // With a null message no dialog is shown at all.
            if (message == null || context == null) {
                return
            }
            AlertDialogExtension.createBuilder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .createShow()
        }
    }

    private fun handleGenericError(error: Throwable?) {
        // Runs for every non-result error, before the type check, including UnknownHostException.
        this.onNetworkError?.invoke()
        when (error) {
            is HttpException -> {
                if (this.onNetworkError == null) {
                    FKToastView.showToast(R.string.network_error)
                }
            }
            is ConnectException, is TimeoutException, is NoRouteToHostException, is SocketTimeoutException -> {
                if (this.onNetworkError == null) {
                    FKToastView.showToast(R.string.network_error)
                }
            }
            is UnknownHostException -> {
                // Handled by marking the client offline, with no toast, whether or not a callback
                // was given.
                NetworkClient.triggerOffline()
            }
            else -> {
                // Handle other general errors
                if (this.onNetworkError == null) {
                    FKToastView.showToast(R.string.network_error)
                }
            }
        }
        // A null message is logged as the text "null" because of the string concatenation.
        Log.i("network error ==", error?.message + "")
    }

    private fun handleByCode(error: ResultException): Boolean {
        // Returns true only when a handler is registered for this code. That handler receives just
        // the message, not the exception.
        return this.errorHandlers?.get(error.errorCode)?.let {
            it(error.errorMessage)
            true
        } ?: false
    }
}
