package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.adapter.AreaListAdapter
import com.syvolio.live.match.model.RegionModel
import com.syvolio.live.match.model.TitleViewModel

class AreaListViewHolder(itemView: View, val adapter: AreaListAdapter): FKBaseRecyclerViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup, adapter: AreaListAdapter): AreaListViewHolder {
            return AreaListViewHolder(parent.inflate(R.layout.view_holder_area_list), adapter)
        }
    }

    override fun bindData(any: Any?) {
        if (any is RegionModel) {
            itemView.findViewById<TextView>(R.id.areaTextView).text = any.name

            // Items mix RegionModel rows with title rows, and getOrNull returns null past the
            // end. For [title, region, region, title] the divider shows only on index 1.
            val nextItem = adapter.dataList.getOrNull(adapterPosition + 1)
            itemView.findViewById<View>(R.id.lineView).visibility = if (nextItem == null || nextItem is TitleViewModel) View.INVISIBLE else View.VISIBLE
        }
    }
}
