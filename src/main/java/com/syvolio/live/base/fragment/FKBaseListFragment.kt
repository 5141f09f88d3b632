package com.syvolio.live.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvolio.live.R
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import io.reactivex.Observable

/**
 * A paged list: pull to refresh, and the next page once the list nears its end. Subclasses give
 * the [adapter] and [requestList] (a null cursor asks for the first page; the answer's
 * nextCursorId, when not empty, is the next page's cursor). A footer row shows while more pages
 * may come; an empty first page shows [emptyViewModel] when the empty prompt is on.
 */
abstract class FKBaseListFragment<T : Any> : FKBaseFragment() {

    abstract val adapter: FKBaseRecyclerViewAdapter

    abstract fun requestList(cursorId: String?): Observable<Result<ListResult<T>>>?

    /** The prompt shown for an empty list; none by default. */
    open val emptyViewModel: FKEmptyViewModel?
        get() = null

    /** The cursor of the next page; null once the last page came. */
    var nextCursorId: String? = null
        private set

    private var emptyPromptEnabled = true
    private var loading = false
    private var pageToken = 0

    private val loadMoreListener = FKLoadMoreListener {
        val cursor = nextCursorId
        if (cursor.isNullOrEmpty()) {
            loadMoreListenerDone()
        } else {
            loadPage(cursor)
        }
    }

    protected val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.baseListRecyclerView)

    private val refreshLayout: SwipeRefreshLayout?
        get() = view?.findViewById(R.id.baseListRefreshLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.baseListRecyclerView)
        list.adapter = adapter
        setupRecyclerView(list)
        list.addOnScrollListener(loadMoreListener)
        view.findViewById<SwipeRefreshLayout>(R.id.baseListRefreshLayout)?.setOnRefreshListener {
            refresh()
        }
        if (adapter.dataSize == 0) {
            refresh()
        }
    }

    /** Lays the list out; a vertical list by default. */
    open fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /** Turns the empty prompt on or off; an empty list shows it only while on. */
    open fun showEmptyPrompt(show: Boolean) {
        emptyPromptEnabled = show
        if (!show && adapter.dataList.removeAll { it is FKEmptyViewModel }) {
            adapter.notifyDataSetChanged()
        }
    }

    /** Loads the first page again; its items replace the list's. */
    open fun refresh() {
        loadPage(null)
    }

    private fun loadMoreListenerDone() {
        loadMoreListener.setLoading(false)
    }

    private fun loadPage(cursor: String?) {
        if (loading && cursor != null) return
        val request = requestList(cursor)
        if (request == null) {
            refreshLayout?.isRefreshing = false
            loadMoreListenerDone()
            return
        }
        loading = true
        val token = ++pageToken
        request.handle(this, { result: ListResult<T> ->
            if (token != pageToken) return@handle
            loading = false
            refreshLayout?.isRefreshing = false
            onPageLoaded(cursor, result)
            loadMoreListenerDone()
        }, {
            if (token == pageToken) {
                loading = false
                refreshLayout?.isRefreshing = false
                loadMoreListenerDone()
            }
            false
        })
    }

    protected open fun onPageLoaded(cursor: String?, result: ListResult<T>) {
        val items = result.list.orEmpty()
        nextCursorId = result.nextCursorId?.takeIf { it.isNotEmpty() }
        val data = adapter.dataList
        if (cursor == null) {
            data.clear()
        } else {
            data.removeAll { it is FKFooterViewModel }
        }
        data.addAll(items)
        if (data.isEmpty()) {
            val empty = emptyViewModel
            if (emptyPromptEnabled && empty != null) {
                data.add(empty)
            }
        } else {
            // A spinner while more pages may come, the "no more" row after the last one.
            data.add(FKFooterViewModel(nextCursorId != null))
        }
        adapter.notifyDataSetChanged()
    }
}
