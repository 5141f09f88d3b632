/*
 * Fills the profile's post count heading, choosing between a counted title and a no-posts title.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class ProfilePostCountTitleViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item !is ProfilePostCountTitleViewModel) {
            return
        }

        // A count above zero is passed as the format argument of latest_new_post, e.g. 5; zero or
        // a negative count uses no_new_post.
        if (item.postCount > 0) {
            itemView.findViewById<TextView>(R.id.postCountTitleTextView).text =
                itemView.context.getString(R.string.latest_new_post, item.postCount)
        } else {
            itemView.findViewById<TextView>(R.id.postCountTitleTextView).text =
                itemView.context.getString(R.string.no_new_post)
        }

        // Fake bold is set on each bind, whichever text was chosen.
        itemView.findViewById<TextView>(R.id.postCountTitleTextView).paint.isFakeBoldText = true
    }

    companion object {
        fun create(parent: ViewGroup) = ProfilePostCountTitleViewHolder(
            parent.inflate(R.layout.view_holder_profile_post_count_title)
        ).apply { makeFullSpan() }
    }
}
