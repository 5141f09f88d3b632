/*
 * Builds its two child views in code and lays them out side by side, centred vertically. The title
 * takes all the width the arrow leaves over. Both properties read and write the child views
 * directly, so the views hold the only state.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.R

/**
 * A one-line list row: a title and, when fkNextIndicator is set, a "next" arrow at its end.
 */
class FKItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleTextView = TextView(context).apply {
        setTextColor(Color.parseColor("#1A1A1A"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }

    /**
     * The back icon turned half a turn serves as the arrow. It starts GONE, so a row shows no
     * arrow until fkNextIndicator is set.
     */
    private val nextImageView = ImageView(context).apply {
        setImageResource(R.drawable.icon_title_back)
        rotation = 180f
        visibility = View.GONE
    }

    var fkTitleText: String?
        get() = titleTextView.text?.toString()
        set(value) {
            titleTextView.text = value
        }

    /**
     * Reads true only for VISIBLE, which matches the two states the setter writes.
     */
    var fkNextIndicator: Boolean
        get() = nextImageView.visibility == View.VISIBLE
        set(value) {
            nextImageView.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A width of 0 with weight 1 lets the arrow be measured first and gives the title only the
        // space left, so a long title cannot push the arrow off the row.
        addView(titleTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(nextImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
