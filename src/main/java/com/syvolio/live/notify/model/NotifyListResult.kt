package com.syvolio.live.notify.model

import com.syvolio.live.appdialog.model.AppDialogModel
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result

/**
 * The list and nextCursorId may be null; alohaGetCount defaults to zero.
 */
data class NotifyListResult<T>(
    var list: List<T>?,
    var type: String,
    var nextCursorId: String?,
    val alohaGetCount: Int = 0,
    val windows: List<AppDialogModel>?
)

/** The answer as a page of the list items (by default the notifications themselves), its cursor kept. */
fun <T> Result<NotifyListResult<T>>.toListResult(items: List<Any>? = data?.list?.filterNotNull()): Result<ListResult<Any>> {
    return Result(ListResult(items, data?.nextCursorId), success, status, message, style, jumpUrl, testList)
}
