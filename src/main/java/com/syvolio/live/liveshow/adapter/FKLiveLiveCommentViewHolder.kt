/*
 * Wraps an FKLiveLiveCommentLayout built in code and fixed at creation with the creator flag. Each
 * bind hands the layout the comment model of an FKLiveCommentMessageViewModel item, and any other
 * item leaves the view unchanged.
 */
package com.syvolio.live.liveshow.adapter

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.view.comment.FKLiveLiveCommentLayout

class FKLiveLiveCommentViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(
            parent: ViewGroup,
            isCreator: Boolean,
        ): FKLiveLiveCommentViewHolder {
            return FKLiveLiveCommentViewHolder(FKLiveLiveCommentLayout(parent.context, isCreator))
        }
    }

    override fun bindData(item: Any?) {
        if (item is FKLiveCommentMessageViewModel) {
            (itemView as? FKLiveLiveCommentLayout)?.apply {
                commentModel = item.commentModel
            }
        }
    }
}
