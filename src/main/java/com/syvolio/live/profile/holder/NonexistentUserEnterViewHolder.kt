/*
 * Builds the row that, once bound to a NonexistentUserEnterViewModel, opens
 * NonexistentUserActivity with that model's relation type on a single click. create inflates its
 * layout and calls makeFullSpan.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.profile.activity.NonexistentUserActivity
import com.syvolio.live.R

class NonexistentUserEnterViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(model: Any?) {
        // Models of any other type are ignored, and no click listener is attached.
        if (model is NonexistentUserEnterViewModel) {
            itemView.onSingleClick {
                NonexistentUserActivity.start(itemView.context, model.relationType)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): NonexistentUserEnterViewHolder {
            return NonexistentUserEnterViewHolder(parent.inflate(R.layout.view_holder_nonexistent_user_enter)).apply { makeFullSpan() }
        }
    }
}
