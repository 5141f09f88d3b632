package com.syvolio.live.visitors.model

/**
 * A page of the signed-in user's visitors, newest visit first; nextCursorId asks for the next page
 * and is null on the last. visitorEnable says whether the user may see who the visitors are (a
 * VIP); vipValidDate, in millis, is when the user's VIP ends, null when the user has none.
 */
data class VisitorListResult(
    val list: List<VisitorModel>? = null,
    val nextCursorId: String? = null,
    val visitorEnable: Boolean = false,
    val vipValidDate: Long? = null
)
