/*
 * Shows one guide page. Data that is not a VipPurchaseGuideViewModel is ignored. Otherwise the
 * annual flag picks the annual or monthly image, and the model fills a bold title and the content
 * text. create inflates the page layout and wraps it in a new holder.
 */
package com.syvolio.live.vip.adapter

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_vip_purchase_viewpager.view.*

class VipPurchaseGuidePagerViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(data: Any?) {
        // Any other type returns before touching the views, so a recycled page keeps whatever it
        // showed last.
        if (data !is VipPurchaseGuideViewModel) {
            return
        }

        if (data.annual) {
            itemView.vipPurchaseGuideImageView.setImageResource(data.annualImageId)
        } else {
            itemView.vipPurchaseGuideImageView.setImageResource(data.imageId)
        }

        itemView.vipPurchaseGuideTitle.paint.isFakeBoldText = true
        itemView.vipPurchaseGuideTitle.text = data.name
        itemView.vipPurchaseGuideContent.text = data.content
    }

    companion object {
        fun create(parent: ViewGroup): VipPurchaseGuidePagerViewHolder {
            val item = parent.inflate(R.layout.view_holder_vip_purchase_viewpager)
            return VipPurchaseGuidePagerViewHolder(item)
        }
    }
}
