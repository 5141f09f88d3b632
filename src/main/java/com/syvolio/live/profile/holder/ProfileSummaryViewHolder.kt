/*
 * Binds a ProfileSummaryViewModel into a profile row that shows the user's summary text, or a
 * fallback string when the summary is null or empty, followed by one inflated row per profile
 * spec. bindData fills the description first. It then filters the spec list, sizes the spec
 * container from the number of specs kept, and replaces the container's children with freshly
 * inflated rows.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.layout_profile_summary_spec_item.view.*
import kotlinx.android.synthetic.main.view_holder_profile_summary.view.*

class ProfileSummaryViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): ProfileSummaryViewHolder = ProfileSummaryViewHolder(parent.inflate(R.layout.view_holder_profile_summary)).apply {
            makeFullSpan()
        }
    }

    override fun bindData(data: Any?) {
        // Any other data type returns early and leaves the views showing whatever the previous
        // bind set.
        if (data !is ProfileSummaryViewModel) return

        val personalIntroduction = if (data.user.summary.isNullOrEmpty()) {
            itemView.context.getString(R.string.no_personal_introduction)
        } else {
            data.user.summary
        }

//        加粗
        // Collapse runs of blank lines into a single line break
        itemView.profileDescriptionTextView.text = Regex("(\n){2,}").replace(personalIntroduction, "\n")
        itemView.profileDescriptionTextView.paint.isFakeBoldText = true

//        处理 spec
        val specList = data.user.profileSpecList?.mapNotNull {
            // A primary spec is kept even with no values, and a non-primary spec is kept only if
            // it has at least one value.
            if (it.primary || !it.valueList.isNullOrEmpty()) {
                it
            } else {
                null
            }
        }

        // A null spec list skips this whole block, so the container keeps its old children and
        // visibility. An empty list clears the container and still shows it at 5dp high.
        specList?.let { list ->
            itemView.profileInfoLinearLayout.removeAllViews()

            // The height is 5dp plus 22dp per spec row, so three specs give 5 + 66 = 71dp,
            // converted to pixels.
            val padding = itemView.context.dpToPx(5) + list.count() * itemView.context.dpToPx(22)
            itemView.profileInfoLinearLayout.layoutParams.apply {
                this.height = padding
            }

//            动态添加 spec view
            list.forEach {
                // Inside this lambda, itemView names the new spec row and shadows the holder's
                // itemView, which is why the holder's own view is reached through the qualified
                // this when the row is added.
                itemView.profileInfoLinearLayout.inflate(R.layout.layout_profile_summary_spec_item).let { itemView ->
                    itemView.specContentTextView.text = it.displayName
                    itemView.specContentTextView.paint.isFakeBoldText = true
                    itemView.specIconImageView.loadImage(it.icon)
                    this@ProfileSummaryViewHolder.itemView.profileInfoLinearLayout.addView(itemView)
                }
            }

            itemView.profileInfoLinearLayout.visibility = View.VISIBLE
        }
    }
}
