/*
 * Toggles a tip layout inside its row from a ProfileBlackListTipsViewModel, after calling the base
 * bindData. create inflates it and calls makeFullSpan.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_profile_black_list_tips.view.*

class ProfileBlackListTipsViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(model: Any?) {
        super.bindData(model)
        if (model is ProfileBlackListTipsViewModel){
            // Only the inner layout is hidden when block is false. The item view itself stays
            // visible, unlike in the abnormal prompt row.
            itemView.youAddUserToBlackListLayout.visibility=if (model.block) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup): ProfileBlackListTipsViewHolder {
            return ProfileBlackListTipsViewHolder(parent.inflate(R.layout.view_holder_profile_black_list_tips)).apply { makeFullSpan() }
        }
    }
}
