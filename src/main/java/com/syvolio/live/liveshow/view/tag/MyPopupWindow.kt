/*
 * Shows a popup below its anchor and resets the height on each showAsDropDown call so the popup
 * reaches from the anchor's visible bottom edge to the screen bottom; a null anchor shows nothing.
 */
package com.syvolio.live.liveshow.view.tag

import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow
import com.syvolio.live.base.extension.getScreenHeight

class MyPopupWindow(view:View?, width: Int, height: Int) : PopupWindow(view, width,height) {

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        if (anchor != null) {
            val anchorRect = Rect()
            anchor.getGlobalVisibleRect(anchorRect)
            // fill the space from the anchor's bottom to the screen's bottom
            val height = anchor.context.getScreenHeight() - anchorRect.bottom
            setHeight(height)
            super.showAsDropDown(anchor, xoff, yoff)
        }

    }


}
