/*
 * A share-panel option that shows either a link action or a switch-lens action, chosen once at
 * construction from isCameraEnable, with the icon above the label and the given click callback;
 * the XML constructors set none of this.
 */
package com.syvolio.live.base.share.view

import android.content.Context
import android.util.AttributeSet
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick

class ShareLinkTextView : BaseShareTextView {

    constructor(context: Context, isCameraEnable: Boolean, clickListener: (() -> Unit)?) : super(context) {
        // Only horizontal padding is applied; top and bottom are 0.
        setPadding(optionalActionPadding, 0, optionalActionPadding, 0)

        // false gives the link icon and text, true the camera-switch icon and switch_lens text;
        // the flag is not checked again after construction.
        if (!isCameraEnable) {
            configTextViewImage(0, R.mipmap.icon_share_link, 0, 0)
            setText(R.string.link)
        } else {
            configTextViewImage(0, R.mipmap.icon_share_change_camera, 0, 0)
            setText(R.string.switch_lens)
        }
        onSingleClick {
            clickListener?.invoke()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
