package com.syvolio.live.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.MainActivity.MainPagerType
import com.syvolio.live.R
import com.syvolio.live.base.extension.formatCount

/**
 * The main screen's bottom tab bar: one item (icon and label) per MainPagerType, in pageIndex
 * order. The Match tab also has a red dot, a pulsing icon and a refresh look.
 */
class MainBottomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val items = linkedMapOf<MainPagerType, View>()
    private var onTabClick: ((MainPagerType) -> Unit)? = null
    private var matchAnimator: ObjectAnimator? = null

    init {
        orientation = HORIZONTAL
        val inflater = LayoutInflater.from(context)
        MainPagerType.values().sortedBy { it.pageIndex }.forEach { type ->
            val item = inflater.inflate(R.layout.layout_main_bottom_tab_item, this, false)
            item.findViewById<TextView>(R.id.bottomTabText).setText(labelOf(type))
            item.setOnClickListener { onTabClick?.invoke(type) }
            addView(item)
            items[type] = item
        }
    }

    private val matchItem: View get() = items.getValue(MainPagerType.Match)
    private val matchImage: ImageView get() = matchItem.findViewById(R.id.bottomTabImage)

    /** Called with the tab the user tapped (also when it is the selected one). */
    fun setOnTabClickListener(listener: (MainPagerType) -> Unit) {
        onTabClick = listener
    }

    /** Marks type's tab as the selected one. */
    fun setSelectedTab(type: MainPagerType) {
        items.forEach { (itemType, item) -> item.isSelected = itemType == type }
    }

    /** Shows or hides the red dot on the Match tab. */
    fun updateMatchDot(show: Boolean) {
        matchItem.findViewById<View>(R.id.bottomTabDot).visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows count on type's tab (none at 0). */
    fun updateUnreadCount(type: MainPagerType, count: Int) {
        val countView = items.getValue(type).findViewById<TextView>(R.id.unreadCountTextView)
        countView.text = count.formatCount()
        countView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /** Shows the Match tab in the bar (true) or takes it out (false). */
    fun showMatchTab(show: Boolean) {
        matchItem.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Starts (true) or stops (false) the pulsing of the Match tab's icon. */
    fun setMatchTabAnimation(animate: Boolean) {
        if (animate) {
            if (matchAnimator?.isRunning == true) return
            matchAnimator = ObjectAnimator.ofPropertyValuesHolder(
                matchImage,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f)
            ).apply {
                duration = 800
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else {
            matchAnimator?.cancel()
            matchAnimator = null
            matchImage.scaleX = 1f
            matchImage.scaleY = 1f
        }
    }

    /**
     * Gives the Match tab its refresh look (refresh icon and label) while true; false brings back
     * its own icon and label.
     */
    fun setMatchTabRefresh(refresh: Boolean) {
        matchImage.setImageResource(
            if (refresh) R.drawable.shape_main_tab_refresh else R.drawable.selector_main_tab_icon
        )
        matchItem.findViewById<TextView>(R.id.bottomTabText)
            .setText(if (refresh) R.string.main_tab_refresh else labelOf(MainPagerType.Match))
    }

    override fun onDetachedFromWindow() {
        matchAnimator?.cancel()
        matchAnimator = null
        super.onDetachedFromWindow()
    }

    private fun labelOf(type: MainPagerType): Int = when (type) {
        MainPagerType.Match -> R.string.main_tab_match
        MainPagerType.Feed -> R.string.main_tab_feed
        MainPagerType.Live -> R.string.main_tab_live
        MainPagerType.Chat -> R.string.main_tab_chat
        MainPagerType.Notify -> R.string.main_tab_notify
    }
}
