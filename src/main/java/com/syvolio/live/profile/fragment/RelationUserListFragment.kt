package com.syvolio.live.profile.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.profile.adapter.UserListAdapter
import com.syvolio.live.profile.holder.UserListViewModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.profile.model.UserListResult
import io.reactivex.Observable

/**
 * The base of the three relation lists (friends, follow you, you followed): pages of users in
 * [listOrder], shown as a 3-column grid or as lines, a tap opening the user's profile. After the
 * last page, when the server says some of the relation's users are gone (hasBanUser), the list
 * gets the entry to them through [showEmptyPrompt].
 */
abstract class RelationUserListFragment : FKBaseListFragment<UserListViewModel>() {

    abstract fun openUserProfile(user: User)

    abstract fun loadData(pageId: String?): Observable<Result<UserListResult>>?

    var listOrder = UserListOrder.Newest
        private set

    private var lineStyle = false
    private var loadedOrder: UserListOrder? = null
    @Volatile private var hasBanUser = false

    override val adapter: UserListAdapter by lazy {
        UserListAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                if (it is UserListViewModel) {
                    openUserProfile(it.user)
                }
            }
        }
    }

    override fun requestList(cursorId: String?): Observable<Result<ListResult<UserListViewModel>>>? {
        val order = listOrder
        if (cursorId == null) {
            loadedOrder = order
        }
        return loadData(cursorId)?.map {
            hasBanUser = it.data?.hasBanUser == true
            val models = it.data?.list?.map { user -> UserListViewModel(user, !lineStyle, order) }
            Result(ListResult(models, it.data?.nextCursorId), it.success, it.status, it.message, it.style, it.jumpUrl, it.testList)
        }
    }

    override fun onPageLoaded(cursor: String?, result: ListResult<UserListViewModel>) {
        super.onPageLoaded(cursor, result)
        if (nextCursorId == null && hasBanUser) {
            showEmptyPrompt(true)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        val gridLayoutManager = GridLayoutManager(context, adapter.getSpanCount())
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = adapter.getSpanSize(position)
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(MutableColumnDecoration(adapter, recyclerView.context.dpToPx(10)))
    }

    /** Shows the users as lines (true) or as grid cells. */
    fun setLineStyle(lineStyle: Boolean) {
        this.lineStyle = lineStyle
        adapter.dataList.forEach { (it as? UserListViewModel)?.isGridLayout = !lineStyle }
        adapter.notifyDataSetChanged()
    }

    /** The order of the next load. */
    fun updateListOrder(order: UserListOrder) {
        listOrder = order
    }

    fun refreshWithOrder(order: UserListOrder) {
        updateListOrder(order)
        refresh()
    }

    /** A page shown after the order changed on another page loads again in the new order. */
    fun onPageSelected() {
        if (view != null && loadedOrder != null && loadedOrder != listOrder) {
            refresh()
        }
    }
}
