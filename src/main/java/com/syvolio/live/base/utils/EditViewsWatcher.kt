/*
 * Reports whether every given text view has non-empty text. It registers itself as a TextWatcher
 * on each view when constructed and, after every edit, rechecks all views and passes the result to
 * callback. The callback therefore fires on every change, not only when the result flips. An empty
 * view list counts as all filled.
 */
package com.syvolio.live.base.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class EditViewsWatcher(
    private val editViews: List<TextView>,
    private val callback: ((isAllFill: Boolean) -> Unit)?
) : TextWatcher {

    init {
        editViews.forEach {
            it.addTextChangedListener(this)
        }
    }

    // 是否全部填写完成
    fun checkAllFilled(): Boolean {
        // Whitespace counts as filled; the loop stops at the first empty view, so callback is
        // invoked exactly once per check.
        editViews.forEach {
            if (it.text.toString().isEmpty()) {
                callback?.invoke(false)
                return false
            }
        }
        callback?.invoke(true)
        return true
    }

    override fun afterTextChanged(s: Editable?) {
        checkAllFilled()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
