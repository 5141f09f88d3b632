package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

/**
 * The row under a post that has no comments yet (FeedDetailNoCommentModel).
 */
class FeedDetailNoCommentViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun createViewHolder(parent: ViewGroup): FeedDetailNoCommentViewHolder {
            return FeedDetailNoCommentViewHolder(parent.inflate(R.layout.view_holder_feed_detail_no_comment))
        }
    }
}
