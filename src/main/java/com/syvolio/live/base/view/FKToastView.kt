package com.syvolio.live.base.view

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.syvolio.live.AppApplication

/**
 * The app's short toasts, shown on the main thread from any thread. A null or empty text shows
 * nothing.
 */
class FKToastView {

    companion object {

        fun showToast(text: String?) {
            if (text.isNullOrEmpty()) return
            val show = { Toast.makeText(AppApplication.context, text, Toast.LENGTH_SHORT).show() }
            if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
        }

        fun showToast(@StringRes resId: Int) {
            showToast(AppApplication.context.getString(resId))
        }
    }
}
