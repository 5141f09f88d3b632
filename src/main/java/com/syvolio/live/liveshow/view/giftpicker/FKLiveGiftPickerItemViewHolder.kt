/*
 * Renders one gift cell from an FKLiveGiftPickerItemViewModel: a price or free-chance label, name,
 * image and a selection stroke. Items of any other type leave the views unchanged.
 */
package com.syvolio.live.liveshow.view.giftpicker

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_live_gift_picker_item.view.*

class FKLiveGiftPickerItemViewHolder(
        itemView: View
): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKLiveGiftPickerItemViewHolder {
            return FKLiveGiftPickerItemViewHolder(parent.inflate(R.layout.view_holder_live_gift_picker_item))
        }
    }

    override fun bindData(item: Any?) {
        if (item is FKLiveGiftPickerItemViewModel) {
            // A positive freeChance replaces the price with the free-chance count in a separate
            // text colour; zero or less shows the price.
            if (item.gift.freeChance > 0) {
                itemView.giftPriceTextView.text = itemView.context.getString(R.string.gift_freeChance, item.gift.freeChance)
                itemView.giftPriceTextView.setTextColor(0xFFFFC746.toInt())
            } else {
                itemView.giftPriceTextView.text = itemView.context.getString(R.string.gift_price, item.gift.price)
                itemView.giftPriceTextView.setTextColor(0xFFFFFFFF.toInt())
            }
            itemView.giftNameTextView.text = item.gift.name
            itemView.giftImageView.loadImage(item.gift.image)

            // INVISIBLE rather than GONE keeps the stroke's layout space, so cells don't shift
            // when the selection moves.
            itemView.giftStrokeLayout.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
}
