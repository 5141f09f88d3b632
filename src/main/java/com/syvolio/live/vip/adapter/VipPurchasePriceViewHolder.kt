/*
 * Draws one price card. bindData fills the plan name, a two-size total price, a struck-through
 * original price for subscriptions and a per-month price, then hands off to updateSelectedState.
 * That method restyles the border and text colours by selection. Only a selected card reaches
 * updateAngleDiscount, which shows the first-buy offer badges. create sizes each card so three fit
 * across the screen.
 */
package com.syvolio.live.vip.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.spToPx
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.vip.model.VipPurchasePriceModel
import kotlinx.android.synthetic.main.view_holder_vip_purchase_price.view.*

class VipPurchasePriceViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {
    override fun bindData(data: Any?) {
        if (data !is VipPurchasePriceModel) return

        itemView.totalPrice.paint.isFakeBoldText = true
        itemView.monthNum.text = data.name

        val total = itemView.context.getString(R.string.total_price, data.price())
        val spanTotal = SpannableStringBuilder(total)
        // The first character of the formatted total is drawn at 20sp and everything after it at
        // 30sp, so the leading character sits smaller than the amount.
        spanTotal.setSpan(AbsoluteSizeSpan(itemView.context.spToPx(20)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spanTotal.setSpan(AbsoluteSizeSpan(itemView.context.spToPx(30)), 1, total.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        itemView.totalPrice.text = spanTotal

        if (data.isSubscribe) {
            itemView.originPrice.visibility = View.VISIBLE
            itemView.originPrice.text = itemView.context.getString(R.string.origin_price, (data.originPrice  / 100).toString())
            // Assigning paintFlags replaces all flags, keeping only anti-aliasing alongside the
            // strike-through.
            itemView.originPrice.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so cards with and without an
            // original price keep the same layout.
            itemView.originPrice.visibility = View.INVISIBLE
        }

        itemView.unitPrice.text = itemView.context.getString(R.string.price_of_month, data.perMonthPrice)

        updateSelectedState(data.isSelected, data)
    }

    fun updateSelectedState(isSelected: Boolean, data: VipPurchasePriceModel) {
        // A fresh rounded drawable is built on every call, so this method can restyle a card on
        // its own without a full rebind.
        val gradientDrawable = GradientDrawable().apply {
            cornerRadius = itemView.context.dpToPx(16).toFloat()
        }

        if (isSelected) {
            updateAngleDiscount(data)
            // Annual plans get the gold accent and other plans red; the same colour goes on the
            // border and the total price.
            val color = if (data.isAnnual) Color.parseColor("#E6AD64") else Color.parseColor("#FF4040")
            gradientDrawable.setStroke(itemView.context.dpToPx(1), color)

            itemView.priceItemContainerLayout.background = gradientDrawable

            itemView.monthNum.setTextColor(Color.WHITE)
            itemView.totalPrice.setTextColor(color)
            itemView.unitPrice.setTextColor(Color.WHITE)
        } else {
            // Unselected cards hide both discount badges, so a badge only ever shows on the
            // selected card.
            itemView.angleTextView.visibility = View.GONE
            itemView.angleImageView.visibility = View.GONE

            gradientDrawable.setStroke(itemView.context.dpToPx(0.5F), Color.parseColor("#404040"))
            itemView.priceItemContainerLayout.background = gradientDrawable

            itemView.monthNum.setTextColor(Color.parseColor("#A9A9A9"))
            itemView.totalPrice.setTextColor(Color.WHITE)
            itemView.unitPrice.setTextColor(Color.parseColor("#A9A9A9"))
        }
    }

    fun updateAngleDiscount(data: VipPurchasePriceModel) {
        if (data.isSubscribe) {
            // The image badge needs offerImg and the text badge needs a non-empty offerImgUrlDesc;
            // each one is shown or hidden independently.
            if (data.firstBuyDiscount?.offerImg != null) {
                itemView.angleImageView.visibility = View.VISIBLE

                itemView.angleImageView.layoutParams.width = data.firstBuyDiscount!!.offerImg!!.getScaleWidthByHeight(itemView.context.dpToPx(15))
                itemView.angleImageView.loadImage(data.firstBuyDiscount!!.offerImg)
            } else {
                itemView.angleImageView.visibility = View.GONE
            }

            if (data.firstBuyDiscount?.offerImgUrlDesc.isNullOrEmpty()) {
                itemView.angleTextView.visibility = View.GONE
            } else {
                itemView.angleTextView.visibility = View.VISIBLE
                itemView.angleTextView.text = data.firstBuyDiscount?.offerImgUrlDesc
            }
        } else {
            itemView.angleTextView.visibility = View.GONE
            itemView.angleImageView.visibility = View.GONE
        }
    }

    companion object {
        fun getItemSize(context: Context): Pair<Int, Int> {
            // Three cards share the screen width minus 70dp, and the height is width / 6 * 7 in
            // integer steps. For example, a 1080px screen at 3x density gives (1080 - 210) / 3 =
            // 290 wide, and 290 / 6 = 48, times 7 = 336 high.
            val itemWidth = (context.getScreenWidth() - context.dpToPx(70)) / 3
            val itemHeight = itemWidth / 6 * 7
            return Pair(itemWidth, itemHeight)
        }

        fun create(parent: ViewGroup): VipPurchasePriceViewHolder {
            val item = parent.inflate(R.layout.view_holder_vip_purchase_price)

            val holder = VipPurchasePriceViewHolder(item)
            val itemSize = getItemSize(holder.itemView.context)

            holder.itemView.priceItemContainerLayout.layoutParams.apply {
                width = itemSize.first
                height = itemSize.second
            }

            return holder
        }
    }

}
