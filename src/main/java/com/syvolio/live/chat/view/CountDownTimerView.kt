/*
 * Builds one TextView per countdown choice, in a centred horizontal row. All views are created in
 * init, so itemSelected can be assigned at any time before the first tap.
 */
package com.syvolio.live.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx

/**
 * The snap countdown choices of the chat (off, 5, 10, 30 seconds). A tap marks the choice and hands
 * its seconds (0 for off) to itemSelected.
 */
class CountDownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * While this is null, a tap only changes which choice is marked.
     */
    var itemSelected: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val padding = context.dpToPx(12f)
        intArrayOf(0, 5, 10, 30).forEach { seconds ->
            addView(TextView(context).apply {
                text = if (seconds == 0) context.getString(R.string.snap_countdown_off)
                else context.getString(R.string.snap_countdown_seconds, seconds)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    // Only one choice is marked at a time: each child is compared by identity with
                    // the tapped TextView, which is the apply receiver. Tapping the marked choice
                    // again keeps it marked and reports its seconds again.
                    for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i) === this
                    itemSelected?.invoke(seconds)
                }
            })
        }
    }
}
