package com.syvolio.live.base.view.xlist

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar

/**
 * A ListView with pull-to-refresh at its top and load-more at its bottom. Pulling the first row
 * down by more than the header's full height and letting go calls IXListViewListener.onRefresh;
 * the header then shows a spinner until stopRefresh(). Scrolling to the last row calls onLoadMore
 * once until stopLoadMore().
 */
class XListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr), AbsListView.OnScrollListener {

    interface IXListViewListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private var listener: IXListViewListener? = null
    private var outerScrollListener: OnScrollListener? = null

    private val headerHeight = (48 * resources.displayMetrics.density).toInt()
    private val headerContainer = LinearLayout(context)
    private val headerContent = LinearLayout(context)
    private val footerView = LinearLayout(context)

    private var pullRefreshEnabled = true
    private var pullLoadEnabled = false
    private var refreshing = false
    private var loadingMore = false
    private var lastY = -1f

    init {
        headerContent.gravity = Gravity.CENTER
        headerContent.addView(ProgressBar(context), LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2))
        headerContainer.addView(headerContent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        addHeaderView(headerContainer, null, false)

        footerView.gravity = Gravity.CENTER
        footerView.addView(ProgressBar(context), LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2))
        footerView.visibility = View.GONE
        super.setOnScrollListener(this)
    }

    fun setXListViewListener(listener: IXListViewListener?) {
        this.listener = listener
    }

    fun setPullRefreshEnable(enable: Boolean) {
        pullRefreshEnabled = enable
        if (!enable) setHeaderHeight(0)
    }

    fun setPullLoadEnable(enable: Boolean) {
        pullLoadEnabled = enable
        if (enable) {
            if (footerViewsCount == 0) addFooterView(footerView, null, false)
        } else {
            loadingMore = false
            footerView.visibility = View.GONE
            if (footerViewsCount > 0) removeFooterView(footerView)
        }
    }

    /** Shows or hides the refresh header's content (View.VISIBLE, INVISIBLE or GONE). */
    fun setPullRefreshVisibility(visibility: Int) {
        headerContent.visibility = visibility
    }

    fun stopRefresh() {
        refreshing = false
        setHeaderHeight(0)
    }

    fun stopLoadMore() {
        loadingMore = false
        footerView.visibility = View.GONE
    }

    fun isRefreshing(): Boolean = refreshing

    override fun setOnScrollListener(l: OnScrollListener?) {
        outerScrollListener = l
    }

    private fun setHeaderHeight(height: Int) {
        val params = headerContent.layoutParams
        params.height = height.coerceAtLeast(0)
        headerContent.layoutParams = params
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.rawY
            MotionEvent.ACTION_MOVE -> {
                if (lastY < 0) lastY = ev.rawY
                val delta = ev.rawY - lastY
                lastY = ev.rawY
                if (pullRefreshEnabled && !refreshing && firstVisiblePosition == 0 &&
                    (headerContent.layoutParams.height > 0 || delta > 0)
                ) {
                    // Pulling moves the header by half the finger's travel.
                    setHeaderHeight(headerContent.layoutParams.height + (delta / 2).toInt())
                    setSelection(0)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> lastY = -1f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = -1f
                if (pullRefreshEnabled && !refreshing && firstVisiblePosition == 0) {
                    if (headerContent.layoutParams.height > headerHeight) {
                        refreshing = true
                        setHeaderHeight(headerHeight)
                        listener?.onRefresh()
                    } else {
                        setHeaderHeight(0)
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        outerScrollListener?.onScrollStateChanged(view, scrollState)
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        outerScrollListener?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        if (pullLoadEnabled && !loadingMore && totalItemCount > headerViewsCount + footerViewsCount &&
            firstVisibleItem + visibleItemCount >= totalItemCount
        ) {
            loadingMore = true
            footerView.visibility = View.VISIBLE
            listener?.onLoadMore()
        }
    }
}
