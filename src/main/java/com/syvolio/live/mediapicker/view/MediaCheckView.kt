package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The check box of a media cell: empty when unchecked, the 1-based order number when checked.
 */
class MediaCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setCheckBoxNum(checkedNum: Int) {
        text = (checkedNum + 1).toString()
        isSelected = true
    }

    fun isChecked(): Boolean = isSelected

    fun reset() {
        text = ""
        isSelected = false
    }
}
