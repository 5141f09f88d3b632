package com.syvolio.live.base.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A scroll listener that calls [onLoadMore] when the list is scrolled down to within
 * [threshold] items of its end. While [isLoading] is set (the caller calls setLoading(false)
 * when the page has come), no further call is made.
 */
open class FKLoadMoreListener(
    private val threshold: Int = 3,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    private var loading = false

    val isLoading: Boolean
        get() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0 && dx <= 0) return
        if (isLoading) return
        val manager = recyclerView.layoutManager ?: return
        val total = manager.itemCount
        if (total <= 0) return
        val lastVisible = when (manager) {
            is GridLayoutManager -> manager.findLastVisibleItemPosition()
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            else -> return
        }
        if (lastVisible >= total - 1 - threshold) {
            loading = true
            onLoadMore()
        }
    }
}
