/*
 * Builds, shows and dismisses a MyPopupWindow that holds a content view below an anchor, keeping
 * only the latest window for dismissPopupWindow.
 */
package com.syvolio.live.liveshow.view.tag

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R

class PopupWindowWrapper {

    var popupWindow: MyPopupWindow? = null

    fun showPopupWindow(
        contentView: View,
        anchorView: View,
        xoff: Int,
        yoff: Int,
        onDismiss: (() -> Unit)? = null
    ) {
        // With both focusable and outside-touchable set, a touch outside or a back press closes
        // the popup and runs onDismiss. showAsDropDown replaces the WRAP_CONTENT height with the
        // space below the anchor.
        val popupWindow = MyPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = true
            isOutsideTouchable = true
            animationStyle = R.style.popup_window_scale_anim
            showAsDropDown(anchorView, xoff, yoff)
            setOnDismissListener {
                onDismiss?.invoke()
            }
        }

        this.popupWindow = popupWindow
    }

    fun dismissPopupWindow() {
        this.popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

}
