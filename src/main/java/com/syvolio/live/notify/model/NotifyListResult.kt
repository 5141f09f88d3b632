package com.syvolio.live.notify.model

import com.syvolio.live.appdialog.model.AppDialogModel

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
