/*
 * Holds one page of post comments with cursor ids for paging and an optional error code.
 */
package com.syvolio.live.feed.model

data class CommentResult(
        var nextCursorId: String?,
        var list: List<PostCommentModel>?,
        var lateCursorId: String?,
        val error: Int?
)
