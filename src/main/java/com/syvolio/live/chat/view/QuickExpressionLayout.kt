/*
 * Creates the icons once, in the enum's declaration order. Each icon is a 32dp square with 8dp
 * margins on every side.
 */
package com.syvolio.live.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.chat.model.CustomEmoJiCode
import com.syvolio.live.chat.model.emoJiCodeToIcon

/**
 * The chat's row of quick expressions, one icon per CustomEmoJiCode. A tap hands the expression's
 * code (e.g. "[微笑]") to itemClickListener.
 */
class QuickExpressionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var itemClickListener: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = context.dpToPx(32f)
        val margin = context.dpToPx(8f)
        CustomEmoJiCode.values().forEach { code ->
            addView(ImageView(context).apply {
                setImageResource(emoJiCodeToIcon(code.emoJiCode))
                // The code string doubles as the icon's accessibility description.
                contentDescription = code.emoJiCode
                // The listener is read at tap time, so it can be set after construction. While it
                // is null, a tap does nothing.
                setOnClickListener { itemClickListener?.invoke(code.emoJiCode) }
            }, LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
    }
}
