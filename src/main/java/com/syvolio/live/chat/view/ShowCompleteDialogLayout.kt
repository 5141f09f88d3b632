package com.syvolio.live.chat.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx

/**
 * The header of a card-style chat with a long history: a line that, tapped (the host sets the
 * click listener), opens the whole conversation.
 */
class ShowCompleteDialogLayout(context: Context) : FrameLayout(context) {

    init {
        addView(TextView(context).apply {
            setText(R.string.show_complete_dialog)
            gravity = Gravity.CENTER
            val padding = context.dpToPx(12f)
            setPadding(padding, padding, padding, padding)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
