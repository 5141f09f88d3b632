/*
 * Binds a hashtag's name into the row's title; other data types are ignored and leave the row
 * unchanged.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.HashTag
import kotlinx.android.synthetic.main.view_holder_feed_hashtag.view.*

class FeedHashtagHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        val tagDraft = data as? HashTag ?: return
        itemView.hashTagItemLayout.fkTitleText = tagDraft.name
    }

    companion object {
        fun create(parent: ViewGroup): FeedHashtagHolder {
            return FeedHashtagHolder(parent.inflate(R.layout.view_holder_feed_hashtag))
        }
    }
}
