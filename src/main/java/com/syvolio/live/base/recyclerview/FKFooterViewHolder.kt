/*
 * Shows the footer row of a paged list. bindData sets the progress bar and the end-of-list text to
 * opposite visibility from FKFooterViewModel.isLoading, and create inflates view_holder_footer
 * without attaching it to the parent.
 */
package com.syvolio.live.base.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel

/**
 * The last row of a paged list: a spinner while more can load, else the "no more" text.
 */
class FKFooterViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        // Data that is not a footer model returns early, so both views keep whatever the last bind
        // set.
        val model = data as? FKFooterViewModel ?: return
        itemView.findViewById<ProgressBar>(R.id.footerProgressBar)?.visibility =
            if (model.isLoading) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.footerTextView)?.visibility =
            if (model.isLoading) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup): FKFooterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_footer, parent, false)
            return FKFooterViewHolder(view).apply { makeFullSpan() }
        }
    }
}
