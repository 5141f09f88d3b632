/*
 * Share-menu entry for the WeChat timeline, built like the other share items. It gets 5dp
 * horizontal padding from the base class, the timeline icon on top, its label and a single-click
 * handler that calls the listener if one was given.
 */
package com.syvolio.live.base.share.view

import android.content.Context
import android.util.AttributeSet

import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.configTextViewImage

class ShareWeChatTimeLineTextView : BaseShareTextView {
    constructor(context: Context, clickListener: (() -> Unit)?) : super(context) {
        setPadding(thirdPartyPadding, 0, thirdPartyPadding, 0)
        configTextViewImage(
            top = R.mipmap.icon_share_wechat_timeline
        )
        setText(R.string.wechat_time_line)
        onSingleClick {
            clickListener?.invoke()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

}
