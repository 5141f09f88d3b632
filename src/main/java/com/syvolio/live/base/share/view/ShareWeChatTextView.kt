/*
 * Share-menu entry for WeChat. The listener constructor adds 5dp side padding, puts the WeChat
 * icon above the label and forwards single clicks to the listener, doing nothing when the listener
 * is null.
 */
package com.syvolio.live.base.share.view

import android.content.Context
import android.util.AttributeSet

import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.configTextViewImage

class ShareWeChatTextView : BaseShareTextView {
    constructor(context: Context, clickListener: (() -> Unit)?) : super(context) {
        setPadding(thirdPartyPadding, 0, thirdPartyPadding, 0)
        configTextViewImage(
            top = R.mipmap.icon_share_wechat
        )
        setText(R.string.wechat)
        onSingleClick {
            clickListener?.invoke()
        }
    }

    /**
     * These constructors set no icon, label or click action.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

}
