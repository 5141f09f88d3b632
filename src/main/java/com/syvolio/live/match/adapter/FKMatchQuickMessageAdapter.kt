/*
 * Shows quick messages in a list that does not run out while it has data. The count is pinned to
 * Int.MAX_VALUE, and each position maps back onto the data by remainder.
 */
package com.syvolio.live.match.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.holder.FKMatchQuickMessageViewHolder

class FKMatchQuickMessageAdapter : FKBaseRecyclerViewAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return FKMatchQuickMessageViewHolder.create(parent)
    }

    // Endless list: positions wrap around the data
    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: FKBaseRecyclerViewHolder, position: Int) {
        if (position >= 0) holder.setData(dataList[getRealPosition(position)])
    }

    /**
     * With three messages, position 7 gives 7 % 3 = 1, which is the second message.
     */
    fun getRealPosition(position: Int): Int {
        return position % dataList.size
    }
}
