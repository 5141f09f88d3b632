/*
 * A share-panel option showing the king list label with its icon above the text; only the listener
 * constructor sets padding, label, icon and click handling, while the XML constructors leave these
 * to BaseShareTextView.
 */
package com.syvolio.live.base.share.view

import android.content.Context
import android.util.AttributeSet
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick

class ShareKingTextView : BaseShareTextView {

    constructor(context: Context, clickListener: (() -> Unit)?) : super(context) {
        setPadding(optionalActionPadding, 0, optionalActionPadding, 0)

        setText(R.string.live_king_list)
        // Arguments are left, top, right, bottom, so the icon sits above the label.
        configTextViewImage(0, R.mipmap.icon_share_king, 0, 0)
        onSingleClick {
            // A null listener leaves the click doing nothing.
            clickListener?.invoke()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
