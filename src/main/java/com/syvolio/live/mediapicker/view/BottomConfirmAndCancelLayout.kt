package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import kotlinx.android.synthetic.main.layout_bottom_confirm_and_cancel.view.*

/**
 * 编辑面板底部的取消 / 确定按钮
 */
class BottomConfirmAndCancelLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inflate(context, R.layout.layout_bottom_confirm_and_cancel, this)
    }

    fun setConfirmButtonClickEvent(callback: () -> Unit) {
        bottomConfirmImageView.onSingleClick { callback() }
    }

    fun setCancelButtonClickEvent(callback: () -> Unit) {
        bottomCancelImageView.onSingleClick { callback() }
    }
}
