/*
 * The tab row is centred in a FrameLayout, and a short line is anchored at the bottom-start and
 * shifted under the selected tab by translationX. setTitleStyle must come first: it rebuilds the
 * tabs, moves the page listener to the new pager and makes the first selection. Before that call,
 * selectTab does nothing. Selection then arrives through selectTab from page changes, tab clicks
 * or direct calls. moveLine runs after each selection and after each layout pass, because tab
 * positions are only known once layout has run.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syvolio.live.R

/**
 * A row of title tabs with a line under the selected one. Tabs follow a ViewPager when one is
 * given (and select its page when clicked); tabClickCallBack gets the index of a clicked tab.
 */
class FKViewPagerTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called only for clicks on a tab, not for pages reached by swiping.
     */
    var tabClickCallBack: ((Int) -> Unit)? = null
    var selectedIndex = 0
        private set

    private var titleStyle: TitleStyle? = null
    /**
     * The pager followed now, kept so its listener can be removed when setTitleStyle is called
     * again.
     */
    private var viewPager: ViewPager? = null
    private val tabContainer = LinearLayout(context).apply {
        id = R.id.titleContainerLayout
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val dynamicLineView = View(context).apply {
        id = R.id.dynamicLineView
        setBackgroundColor(0xFFFF4040.toInt())
    }
    private val density = resources.displayMetrics.density

    /**
     * A single listener instance, so the same object can be removed from an earlier pager.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }
    }

    init {
        addView(tabContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // The line is 16 dp wide, 3 dp tall and sits 4 dp above the bottom. Its layout position
        // stays at the start edge, and only translationX moves it.
        addView(dynamicLineView, LayoutParams((16 * density).toInt(), (3 * density).toInt(), Gravity.BOTTOM or Gravity.START).apply {
            bottomMargin = (4 * density).toInt()
        })
    }

    /** Builds one tab per title of style and selects selectedIndex; a viewPager is followed. */
    fun setTitleStyle(style: TitleStyle, viewPager: ViewPager?, selectedIndex: Int) {
        titleStyle = style
        // Unhooking the old pager first keeps its page changes from driving the new tabs.
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        viewPager?.addOnPageChangeListener(pageListener)

        // The tabs are rebuilt from scratch each time, and every tab gets the same id.
        tabContainer.removeAllViews()
        style.titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                id = R.id.tabTextView
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize)
                gravity = Gravity.CENTER
                val padding = (10 * density).toInt()
                setPadding(padding, 0, padding, 0)
                setOnClickListener {
                    // Setting currentItem can itself fire onPageSelected, so selectTab may run
                    // twice for one click with the same index.
                    this@FKViewPagerTitleLayout.viewPager?.currentItem = index
                    selectTab(index)
                    tabClickCallBack?.invoke(index)
                }
            }
            tabContainer.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // The line is hidden when the style turns it off, and moveLine still positions it.
        dynamicLineView.visibility = if (style.dynamicLineVisible) View.VISIBLE else View.GONE
        // A followed pager's current page takes precedence over the selectedIndex argument.
        selectTab(viewPager?.currentItem ?: selectedIndex)
    }

    /** Marks tab index as selected (an index out of range does nothing). */
    fun selectTab(index: Int) {
        val style = titleStyle ?: return
        // With three tabs, for example, an index of 3 or −1 leaves the selection unchanged.
        if (index < 0 || index >= tabContainer.childCount) return
        selectedIndex = index
        for (i in 0 until tabContainer.childCount) {
            (tabContainer.getChildAt(i) as TextView).apply {
                setTextColor(if (i == index) style.checkedColor else style.unCheckedColor)
                typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        moveLine()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Tab positions change on layout, so the line is realigned after every pass.
        moveLine()
    }

    private fun moveLine() {
        // getChildAt gives null when there are no tabs, and then nothing moves.
        val tab = tabContainer.getChildAt(selectedIndex) ?: return
        // Centres the line under the tab, measured against the line's own layout position.
        // Example: container left 100, tab left 50, tab width 80, line left 0, line width 32 gives
        // 100 + 50 − 0 + 24 = 174.
        dynamicLineView.translationX = tabContainer.left + tab.left - dynamicLineView.left + (tab.width - dynamicLineView.width) / 2f
    }
}
