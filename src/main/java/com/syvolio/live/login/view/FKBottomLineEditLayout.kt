/*
 * Inflates the bottom-line layout into itself and keeps its edit text, exposing only text, hint
 * and selection.
 */
package com.syvolio.live.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import com.syvolio.live.R

/**
 * The login pages' input: one edit text (R.id.bottomLineEditText) over a thin bottom line.
 */
class FKBottomLineEditLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val editText: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_line_edit, this, true)
        editText = findViewById(R.id.bottomLineEditText)
    }

    /**
     * The getter returns a new String each time; the setter replaces the whole text.
     */
    var text: String
        get() = editText.text.toString()
        set(value) = editText.setText(value)

    fun setHint(hint: String?) {
        editText.hint = hint
    }

    /**
     * As with EditText, index must lie between 0 and the current text length, or it throws.
     */
    fun setSelection(index: Int) {
        editText.setSelection(index)
    }
}
