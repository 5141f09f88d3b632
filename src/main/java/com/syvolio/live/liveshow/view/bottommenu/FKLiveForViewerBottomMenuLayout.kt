/*
 * Inflates the menu layout into itself and wires every button in initView. The listeners are read
 * at click time, so they can be set after construction, and a null one makes its tap do nothing.
 * The more button toggles the panel; refresh closes the panel before it reports.
 */
package com.syvolio.live.liveshow.view.bottommenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import kotlinx.android.synthetic.main.layout_live_for_viewer_bottom_menu.view.*

/**
 * The viewer's bottom menu: comment, gift and connect buttons, and a "more" panel with refresh and
 * the barrage switch. The clicks go to menuClickListener; gift and connect to their own callbacks.
 */
class FKLiveForViewerBottomMenuLayout : FrameLayout {

    interface LiveShowForViewerMenuClickListener {
        fun onCommentClick()
        fun onRefreshClick()
        fun onActivityClick()
        fun onSwitchChanged(isChecked: Boolean)
    }

    var menuClickListener: LiveShowForViewerMenuClickListener? = null
    var onGiftClick: (() -> Unit)? = null
    var onConnectClick: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        inflate(R.layout.layout_live_for_viewer_bottom_menu, true)
        commentButton.onSingleClick { menuClickListener?.onCommentClick() }
        sendGiftButton.onSingleClick { onGiftClick?.invoke() }
        connectButton.onSingleClick { onConnectClick?.invoke() }
        moreImageButton.onSingleClick {
            // Only VISIBLE turns to GONE; GONE or INVISIBLE turns to VISIBLE.
            menuLayout.visibility = if (menuLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        refreshMenuButton.onSingleClick {
            // Closed before the callback, so the panel is already gone whatever the listener does
            // next.
            closeMenu()
            menuClickListener?.onRefreshClick()
        }
        // A CompoundButton also fires this when code calls setChecked with a changed state, so
        // setting the switch programmatically reports to the listener too.
        switchButton.setOnCheckedChangeListener { _, isChecked -> menuClickListener?.onSwitchChanged(isChecked) }
    }

    fun closeMenu() {
        menuLayout.visibility = View.GONE
    }
}
