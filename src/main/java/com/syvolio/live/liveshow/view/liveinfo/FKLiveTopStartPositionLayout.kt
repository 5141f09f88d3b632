/*
 * Shows the live room title in the top-start area. updateTitle fills the title from the live_title
 * string resource and starts a CancelableAlphaAnimation on it. When the view leaves the window,
 * the title view is passed to CancelableAlphaAnimation.setViewVisibility, which pairs with the
 * animation started here.
 */
package com.syvolio.live.liveshow.view.liveinfo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.utils.CancelableAlphaAnimation
import com.syvolio.live.liveshow.model.LiveShowModel
import kotlinx.android.synthetic.main.layout_live_top_start_position.view.*

/**
 * 直播间顶部左侧位置，包含直播间标题
 *
 */
class FKLiveTopStartPositionLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        initView()
    }

    private fun initView() {
        inflate(R.layout.layout_live_top_start_position, true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CancelableAlphaAnimation.setViewVisibility(liveTitleTextView)
    }

    /**
     * 直播间标题
     *
     */
    fun updateTitle(model: LiveShowModel) {
        // An empty or null title hides only the text view and leaves the root layout as it was. A
        // non-empty title also forces the root visible.
        if (model.title.isNullOrEmpty()) {
            liveTitleTextView.visibility = View.GONE
        } else {
            liveTopStartPositionRootLayout.visibility = View.VISIBLE
            liveTitleTextView.visibility = View.VISIBLE
            liveTitleTextView.text = resources.getString(R.string.live_title, model.title)
            CancelableAlphaAnimation.startAlphaAnimation(liveTitleTextView, 5000L, 200L)
        }
    }
}
