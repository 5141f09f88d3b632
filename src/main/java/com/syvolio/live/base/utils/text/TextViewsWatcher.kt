package com.syvolio.live.base.utils.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class TextViewsWatcher constructor(val editViews:List<TextView>, val callback: ((Boolean) -> Unit)?) : TextWatcher {

    /**
     * The watcher registers itself on every view, so a change in any one of them rechecks all of
     * them.
     */
    init {
        for (et in editViews){
            et.addTextChangedListener(this)
        }
    }

    fun checkAllFilled(): Boolean {

        for (et in editViews){
            val s = et.text.toString()
            // Whitespace counts as filled. An empty editViews list reports true.
            if (s.isEmpty()){
                // The callback is invoked on every check, not only when the result changes.
                this.callback?.invoke(false)
                return false
            }
        }
        this.callback?.invoke(true)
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
