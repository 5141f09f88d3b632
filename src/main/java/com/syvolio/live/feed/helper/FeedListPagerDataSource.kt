package com.syvolio.live.feed.helper

import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.feed.model.FeedModel
import io.reactivex.Observable

/**
 * The posts a list had loaded when one of them was opened, for a screen that shows them one after
 * another from [index] and goes on loading the list's further pages. pageName is the cursor of the
 * list's next page (null or empty when the list had ended); request asks for the page of a
 * cursor, the same call the list pages with.
 */
class FeedListPagerDataSource(
    feedModelList: List<FeedModel>,
    val index: Int,
    pageName: String?,
    private val request: (String?) -> Observable<Result<ListResult<FeedModel>>>
) {

    /** The posts so far, in the list's order; further pages are appended. */
    val feedModelList: MutableList<FeedModel> = feedModelList.toMutableList()

    /** The cursor of the next page; null once the last page came. */
    var nextPageId: String? = pageName?.takeIf { it.isNotEmpty() }
        private set

    var isLoading = false
        private set

    val hasMore: Boolean
        get() = nextPageId != null

    /**
     * Loads the next page; onLoaded gets the posts it added (those not in the list already).
     * Returns false, asking nothing, when no page is left or one is on its way.
     */
    fun loadNextPage(
        callback: RequestDisposableCallback?,
        onLoaded: (List<FeedModel>) -> Unit,
        onError: (() -> Unit)? = null
    ): Boolean {
        val pageId = nextPageId ?: return false
        if (isLoading) return false
        isLoading = true
        request(pageId).handle(callback, { result: ListResult<FeedModel> ->
            isLoading = false
            nextPageId = result.nextCursorId?.takeIf { it.isNotEmpty() }
            val shown = feedModelList.map { it.postId }.toSet()
            val added = result.list.orEmpty().filter { it.postId !in shown }
            feedModelList.addAll(added)
            onLoaded(added)
        }, {
            isLoading = false
            onError?.invoke()
            false
        })
        return true
    }
}
