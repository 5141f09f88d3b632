/*
 * Share-menu entry for Weibo. With the listener constructor it gets the base styling plus 5dp left
 * and right padding, the Weibo icon above its label, and clicks routed to the optional listener.
 */
package com.syvolio.live.base.share.view

import android.content.Context
import android.util.AttributeSet

import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.configTextViewImage

class ShareWeiBoTextView : BaseShareTextView {
    constructor(context: Context, clickListener: (() -> Unit)?) : super(context) {
        setPadding(thirdPartyPadding, 0, thirdPartyPadding, 0)
        configTextViewImage(
            top = R.mipmap.icon_share_weibo
        )
        setText(R.string.weibo)
        onSingleClick {
            clickListener?.invoke()
        }
    }

    /**
     * Used for inflation. No icon, label or click handling is set here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

}
