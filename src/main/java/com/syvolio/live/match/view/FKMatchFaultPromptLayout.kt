package com.syvolio.live.match.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.onSingleClick

/**
 * The prompt the match page shows in place of the cards when it has none to show (no location,
 * no connection, nobody matching the filter, everybody seen, server maintenance): a title, a
 * description and an optional button.
 */
class FKMatchFaultPromptLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleTextView = TextView(context)
    private val descriptionTextView = TextView(context)
    private val actionButton = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = context.dpToPx(32)
        setPadding(padding, padding, padding, padding)

        titleTextView.id = R.id.matchFaultTitleTextView
        titleTextView.setTextColor(0xFF1A1A1A.toInt())
        titleTextView.textSize = 18f
        titleTextView.paint.isFakeBoldText = true
        titleTextView.gravity = Gravity.CENTER
        addView(titleTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        descriptionTextView.id = R.id.matchFaultDescriptionTextView
        descriptionTextView.setTextColor(0xFF8C8C8C.toInt())
        descriptionTextView.textSize = 14f
        descriptionTextView.gravity = Gravity.CENTER
        addView(descriptionTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dpToPx(12)
        })

        actionButton.id = R.id.matchFaultButton
        actionButton.setTextColor(Color.WHITE)
        actionButton.textSize = 15f
        actionButton.gravity = Gravity.CENTER
        actionButton.setBackgroundResource(R.drawable.shape_red_bg_thirty_one_corners)
        val buttonPadding = context.dpToPx(12)
        actionButton.setPadding(buttonPadding * 3, buttonPadding, buttonPadding * 3, buttonPadding)
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dpToPx(24)
        })
    }

    /**
     * Shows title and description (hidden when empty); the button shows only with a text, and a
     * tap on it calls onClick.
     */
    fun show(title: String, description: String?, buttonText: String? = null, onClick: (() -> Unit)? = null) {
        titleTextView.text = title
        descriptionTextView.text = description
        descriptionTextView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        actionButton.text = buttonText
        actionButton.visibility = if (buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
        actionButton.onSingleClick { onClick?.invoke() }
    }
}
