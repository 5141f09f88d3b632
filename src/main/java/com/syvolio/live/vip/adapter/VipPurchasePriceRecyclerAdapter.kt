/*
 * Lists price options. It registers VipPurchasePriceModel in modelClassList and builds every row
 * as a VipPurchasePriceViewHolder. bindViewClickEvent gives each new holder the adapter's
 * viewHolderConfig.
 */
package com.syvolio.live.vip.adapter

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.vip.model.VipPurchasePriceModel

class VipPurchasePriceRecyclerAdapter : FKBaseRecyclerViewAdapter() {
    init {
        modelClassList.add(VipPurchasePriceModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return VipPurchasePriceViewHolder.create(parent).apply {
            bindViewClickEvent(viewHolderConfig)
        }
    }
}
