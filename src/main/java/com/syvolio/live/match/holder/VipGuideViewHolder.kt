/*
 * Holds a static VIP guide layout inside the match settings list. bindData is empty because no
 * data is applied to it.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder

class VipGuideViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
    }

    companion object {
        fun create(parent: ViewGroup): VipGuideViewHolder {
            val itemView = parent.inflate(R.layout.layout_vip_guide_in_match_setting_view)
            return VipGuideViewHolder(itemView)
        }
    }
}
