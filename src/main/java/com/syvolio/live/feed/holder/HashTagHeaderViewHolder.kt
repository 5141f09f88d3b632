package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.HashTag
import kotlinx.android.synthetic.main.view_holder_hash_tag_header.view.*

/**
 * The top of a hashtag's post list: its name, what it is about, and how many posts and people
 * carry it.
 */
class HashTagHeaderViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        val hashTag = data as? HashTag ?: return
        itemView.hashTagNameTextView.text = "#" + hashTag.name
        itemView.hashTagSummaryTextView.text = hashTag.summary
        itemView.hashTagSummaryTextView.visibility = if (hashTag.summary.isEmpty()) View.GONE else View.VISIBLE
        itemView.hashTagUserCount.text = itemView.context.getString(R.string.hash_tag_feed_counts, hashTag.postCount, hashTag.userCount)
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): HashTagHeaderViewHolder {
            return HashTagHeaderViewHolder(parent.inflate(R.layout.view_holder_hash_tag_header))
        }
    }
}
