/*
 * Every public helper resolves its text and then passes it to show. show drops empty text, picks
 * an application context and runs on the main thread, posting there when needed. makeToast then
 * builds either the system toast or a custom card, choosing the layout, icon and gravity from the
 * ToastType. No state is kept between calls, and each call builds a fresh Toast.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.syvolio.live.AppApplication
import com.syvolio.live.R

/**
 * The app's short toasts, shown on the main thread from any thread. A null or empty text shows
 * nothing. Plain toasts sit where the system puts them; success, error and info toasts show a
 * dark card in the middle of the screen, with an icon for success and error; the bottom toast
 * sits near the bottom edge.
 */
class FKToastView {

    /**
     * Plain is the only type that uses the system toast view; the others get the custom card built
     * in makeToast.
     */
    enum class ToastType { Plain, Success, Error, Info, Bottom }

    companion object {

        fun showToast(text: String?) {
            show(null, text, ToastType.Plain)
        }

        /**
         * Passes a null context, so the string comes from AppApplication.context.
         */
        fun showToast(@StringRes resId: Int) {
            showToast(null, resId)
        }

        /** As showToast(resId), the text read from context (the app's when null). */
        fun showToast(context: Context?, @StringRes resId: Int) {
            show(context, textOf(context, resId), ToastType.Plain)
        }

        /**
         * Success and Error always read their text through the app context.
         */
        fun showSuccess(@StringRes resId: Int) {
            show(null, textOf(null, resId), ToastType.Success)
        }

        fun showError(@StringRes resId: Int) {
            show(null, textOf(null, resId), ToastType.Error)
        }

        fun showInfoToast(context: Context?, @StringRes resId: Int) {
            show(context, textOf(context, resId), ToastType.Info)
        }

        fun showBottomShortToast(context: Context?, @StringRes resId: Int) {
            show(context, textOf(context, resId), ToastType.Bottom)
        }

        /**
         * Uses context when given and AppApplication.context otherwise; getString throws
         * Resources.NotFoundException for an id it cannot find.
         */
        private fun textOf(context: Context?, @StringRes resId: Int): String =
            (context ?: AppApplication.context).getString(resId)

        private fun show(context: Context?, text: String?, type: ToastType) {
            if (text.isNullOrEmpty()) return
            // The application context keeps the toast from holding on to an activity. The last
            // fallback covers a context whose applicationContext is null.
            val appContext = (context ?: AppApplication.context).applicationContext ?: AppApplication.context
            // The whole build runs inside the lambda, so the views are also created on the main
            // thread.
            val show = { makeToast(appContext, text, type).show() }
            // On a thread without a looper, myLooper() is null, so that call posts too. Each
            // off-thread call creates its own Handler.
            if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
        }

        private fun makeToast(context: Context, text: String, type: ToastType): Toast {
            if (type == ToastType.Plain) return Toast.makeText(context, text, Toast.LENGTH_SHORT)

            // Sizes are in dp times density; at density 2, for example, the 16 dp side padding
            // becomes 32 px.
            val density = context.resources.displayMetrics.density
            val layout = LinearLayout(context).apply {
                // A bottom toast never gets an icon, so its row holds only the text.
                orientation = if (type == ToastType.Bottom) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                val padding = (16 * density).toInt()
                setPadding(padding, (10 * density).toInt(), padding, (10 * density).toInt())
                background = GradientDrawable().apply {
                    setColor(0xCC000000.toInt())
                    cornerRadius = 8 * density
                }
            }
            // 0 means no icon; only Success and Error add an image above the text.
            val icon = when (type) {
                ToastType.Success -> R.drawable.icon_toast_success
                ToastType.Error -> R.drawable.icon_toast_error
                else -> 0
            }
            if (icon != 0) {
                layout.addView(ImageView(context).apply {
                    id = R.id.toastIconImageView
                    setImageResource(icon)
                }, LinearLayout.LayoutParams((28 * density).toInt(), (28 * density).toInt()).apply {
                    // The margin separates the icon from the text below it in the vertical layout.
                    bottomMargin = (8 * density).toInt()
                })
            }
            layout.addView(TextView(context).apply {
                id = R.id.toastTextView
                this.text = text
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER
            })

            // Toast.view is deprecated in the platform, hence the suppression.
            @Suppress("DEPRECATION")
            return Toast(context).apply {
                duration = Toast.LENGTH_SHORT
                view = layout
                if (type == ToastType.Bottom) {
                    // The card sits 80 dp above the bottom edge, centred horizontally.
                    setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, (80 * density).toInt())
                } else {
                    setGravity(Gravity.CENTER, 0, 0)
                }
            }
        }
    }
}
