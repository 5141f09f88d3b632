package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * One page of a list; nextCursorId asks for the page after it and is null on the last page.
 */
data class ListResult<T>(val list: List<T>? = null, val nextCursorId: String? = null) : Serializable
