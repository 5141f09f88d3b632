package com.syvolio.live.base.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * A blocking overlay over a screen (or a given container): a dimmed cover that eats touches,
 * with a spinner and an optional text. One at most per parent.
 */
class FKAlertLayout(context: Context, private val parent: ViewGroup) : FrameLayout(context) {

    private val loadingView: ProgressBar
    private val contentView: TextView

    init {
        isClickable = true
        isFocusable = true
        setBackgroundColor(0x66000000)
        val density = resources.displayMetrics.density
        val card = darkCardLayout(context)
        loadingView = ProgressBar(context).apply { id = com.syvolio.live.R.id.loadingView }
        contentView = TextView(context).apply {
            id = com.syvolio.live.R.id.alertContent
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        card.addView(loadingView)
        card.addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = (12 * density).toInt()
        })
        addView(card, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    val isShowing: Boolean
        get() = getParent() != null

    fun setContent(@StringRes resId: Int): FKAlertLayout = setContent(context.getString(resId))

    fun setContent(text: String?): FKAlertLayout {
        contentView.text = text
        contentView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /** Puts the overlay on top of its parent (once). */
    fun show(): FKAlertLayout {
        if (getParent() == null) {
            parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        bringToFront()
        return this
    }

    /** Shows the overlay with its spinner and no text. */
    fun showLoading(): FKAlertLayout {
        setContent(null as String?)
        loadingView.visibility = View.VISIBLE
        return show()
    }

    fun dismiss() {
        (getParent() as? ViewGroup)?.removeView(this)
    }

    companion object {

        /** A new overlay for window's content, not yet shown (an earlier one there is removed). */
        fun create(window: Window): FKAlertLayout = create(contentOf(window))

        fun create(container: ViewGroup): FKAlertLayout {
            hide(container)
            return FKAlertLayout(container.context, container)
        }

        /** The overlay shown over window's content, or a new one put there. */
        fun attach(window: Window): FKAlertLayout {
            val content = contentOf(window)
            return find(content) ?: FKAlertLayout(content.context, content).show()
        }

        /** Removes the overlay from window's content, if there is one. */
        fun dismiss(window: Window) {
            hide(contentOf(window))
        }

        /** Removes the overlay from container, if there is one. */
        fun hide(container: ViewGroup) {
            find(container)?.dismiss()
        }

        private fun find(container: ViewGroup): FKAlertLayout? =
            (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<FKAlertLayout>().lastOrNull()

        private fun contentOf(window: Window): ViewGroup = window.findViewById(android.R.id.content)
    }
}

/** The dark rounded card, its content stacked in the middle, that the app's blocking overlays show. */
internal fun darkCardLayout(context: Context): LinearLayout {
    val density = context.resources.displayMetrics.density
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val padding = (20 * density).toInt()
        setPadding(padding, padding, padding, padding)
        background = android.graphics.drawable.GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = 10 * density
        }
    }
}
