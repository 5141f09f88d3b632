/*
 * Shows an empty-list prompt from an FKEmptyViewModel: an optional drawable above the text, text
 * from a string resource or a raw string, and optional colored, clickable keywords. create
 * inflates the layout and makes the row span every column of a staggered grid.
 */
package com.syvolio.live.base.recyclerview

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.utils.text.FKSpannableUtil
import kotlinx.android.synthetic.main.view_holder_empty_list.view.*

class FKEmptyListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        // Any other item type leaves the view as it was.
        if (data !is FKEmptyViewModel) return

        // When emptyImage is null the drawables already on the view are not cleared.
        if (data.emptyImage != null) {
            itemView.findViewById<TextView>(R.id.emptyPromptView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    data.emptyImage ?: 0,
                    0, 0
                )
        }

        // A string resource takes precedence over emptyText; with neither, the prompt is empty.
        val emptyText = if (data.emptyTextRes != null) itemView.context.getString(data.emptyTextRes ?: 0)
        else if (data.emptyText != null) data.emptyText else ""

        if (data.keywordsModel == null) {
            itemView.emptyPromptView.text = emptyText
        } else {
            data.keywordsModel?.let { keywordsModel ->
                itemView.emptyPromptView.text = FKSpannableUtil.applySpans(
                    emptyText.orEmpty(),
                    keywordsModel.keywords,
                    keywordsModel.keywordColor,
                    null,
                    clickableSpans = keywordsModel.clickableSpans
                )
                // Without LinkMovementMethod the clickable spans would not receive taps.
                itemView.emptyPromptView.movementMethod = LinkMovementMethod.getInstance()
            }

        }
    }

    companion object {

        fun create(parent: ViewGroup): FKEmptyListViewHolder {
            val view = parent.inflate(R.layout.view_holder_empty_list)

            return FKEmptyListViewHolder(view)
                .apply {
                    makeFullSpan()
                }
        }
    }
}
