package com.syvolio.live.base.view.timepicker

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.view.FKAppDialog

/**
 * Puts a picker's wheels on screen for the wrappers: inside a container the caller owns, or in an
 * FKAppDialog sliding up from the bottom of the activity. A Cancel / Confirm bar is added when
 * asked for (always in the dialog); Confirm runs onConfirm.
 */
internal class PickerFrame(private val context: Context, private val onConfirm: () -> Unit) {

    private var dialog: FKAppDialog? = null

    /** The container show() puts the picker in; without one, show() opens a bottom dialog. */
    var container: ViewGroup? = null

    /** The view last shown, removed from its parent before it is shown again. */
    private var shownView: View? = null

    fun show(wheels: View) {
        container?.let { showIn(it, wheels, false) } ?: showAsDialog(wheels)
    }

    /** Shows the picker inside container, with a Cancel / Confirm bar when withActions. */
    fun showIn(container: ViewGroup, wheels: View, withActions: Boolean) {
        this.container = container
        dismiss()
        val content = build(wheels, withActions)
        container.removeAllViews()
        container.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        shownView = content
    }

    fun showAsDialog(wheels: View) {
        dismiss()
        val activity = context.findActivity() ?: return
        val content = build(wheels, true)
        shownView = content
        val appDialog = FKAppDialog.createFromWindow(activity.window)
        // The content is centred in a container as tall as the screen; this offset puts its
        // bottom edge on the screen's bottom edge.
        appDialog.positionCalculate = object : FKAppDialog.AppDialogPositionCalculatePositionInterface {
            override fun calculateOffset(height: Int): Float = (appDialog.parentView.measuredHeight + height) / 2f
        }
        dialog = appDialog.setContent(content, fillWidth = true).attachToParent()
    }

    /** A confirmed choice closes a dialog picker; an embedded one stays. */
    fun closeDialog() {
        if (dialog != null) dismiss()
    }

    fun dismiss() {
        dialog?.forceHide()
        dialog = null
        shownView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        (shownView as? ViewGroup)?.removeAllViews()
        shownView = null
    }

    private fun build(wheels: View, withActions: Boolean): View {
        (wheels.parent as? ViewGroup)?.removeView(wheels)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // Taps on the picker stay in it rather than reaching the dialog's dismissing cover.
            isClickable = true
        }
        if (withActions) {
            val bar = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                val padding = context.dpToPx(16)
                setPadding(padding, padding / 2, padding, padding / 2)
            }
            val cancel = actionText(R.string.cancel).apply { onSingleClick { dismiss() } }
            val confirm = actionText(R.string.confirm).apply { onSingleClick { onConfirm() } }
            bar.addView(cancel)
            bar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            bar.addView(confirm)
            root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        root.addView(wheels, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    private fun actionText(textRes: Int) = TextView(context).apply {
        setText(textRes)
        textSize = 16f
        gravity = Gravity.CENTER
        val padding = context.dpToPx(8)
        setPadding(padding, padding, padding, padding)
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
